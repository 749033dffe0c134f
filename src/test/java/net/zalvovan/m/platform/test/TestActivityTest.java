package net.zalvovan.m.platform.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Screens.ME;
import static testsupport.Screens.click;
import static testsupport.Screens.text;
import static testsupport.Screens.user;
import static testsupport.Screens.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;
import com.ralnomex.chachachacn.R;

import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.banner.NMBanner;
import net.zalvovan.m.platform.dashboard.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.Host;

/** The platform's test screen (TestActivity, layout main), as a tester taps it. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		DispatcherImpl.qid = "1001";
		DispatcherImpl.contacts.clear();
		host = new Host(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		host.stop();
		DispatcherImpl.qid = null;
		DispatcherImpl.contacts.clear();
	}

	@Test
	public void signsInOpensTheDashboardAddsBuddiesFromContactsAndSignsOut() throws Exception {
		String lin = user(host, "1002", "Lin");
		host.server.sign.users.get(lin).put("mobileNumber", "13800000002");
		DispatcherImpl.contacts.add(new JSONObject().put("name", "Lin").put("phone", "13800000002"));
		Activity screen = host.launch(TestActivity.class);
		host.settle();
		RelativeLayout main = (RelativeLayout) view(screen, "MainLayout");
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof NMBanner);
		assertEquals(View.VISIBLE, main.getChildAt(main.getChildCount() - 1).getVisibility());

		click(host, "EditTextPID");
		assertEquals(screen.getString(R.string.nm_sign_out), text(screen, "NMLogButton"));
		assertTrue(view(screen, "DashboardButton").isEnabled());
		click(host, "EditTextServer");
		assertEquals(1, host.server.community.buddies.size());
		assertEquals(lin, host.server.community.buddies.get(0).getString("cn"));
		assertEquals(ME, host.server.community.buddies.get(0).getString("owner"));

		click(host, "DashboardButton");
		assertTrue(host.current() instanceof MainActivity);
		host.current().onBackPressed();
		host.current().onBackPressed();
		host.settle();
		assertEquals(screen, host.current());

		click(host, "NMLogButton");
		assertEquals(screen.getString(R.string.nm_sign_in), text(screen, "NMLogButton"));
		assertEquals(View.INVISIBLE, view(screen, "DashboardButton").getVisibility());
		assertFalse(MobilePlatform.isSigned(screen));
		click(host, "NMLogButton");
		assertTrue(MobilePlatform.isSigned(screen));
	}

	@Test
	public void aFailedInitializeOffersToCloseTheGame() throws Exception {
		DataManager.saveGMC2(host.app, ""); // no settings kept from an earlier test
		host.server.fail("/commonCs");
		Activity screen = host.launch(TestActivity.class);
		host.settle();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(screen.getString(R.string.nm_confirm), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertFalse(view(screen, "EditTextPID").isEnabled());
	}
}
