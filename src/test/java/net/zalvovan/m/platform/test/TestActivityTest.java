package net.zalvovan.m.platform.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.SignedIn;

/** The platform's test screen (TestActivity, layout main), as a tester taps it. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest extends SignedIn {
	/** The test screen signs in by itself: only the host is started. */
	@Override
	@Before
	public void signIn() throws Exception {
		startHost();
	}

	@Test
	public void signsInOpensTheDashboardAddsBuddiesFromContactsAndSignsOut() throws Exception {
		String lin = user("1002", "Lin");
		// The phone number stored for Lin on the server equals the contact's phone added next,
		// which is what lets the buddy step match this contact to that user.
		host.server.sign.users.get(lin).put("mobileNumber", "13800000002");
		// Host's PhoneBook provider answers contact queries from this list, so the screen reads
		// Lin as a device contact.
		DispatcherImpl.contacts.add(new JSONObject().put("name", "Lin").put("phone", "13800000002"));
		Activity screen = host.launch(TestActivity.class);
		host.settle();
		RelativeLayout main = (RelativeLayout) view("MainLayout");
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof NMBanner);
		assertEquals(View.VISIBLE, main.getChildAt(main.getChildCount() - 1).getVisibility());

		click("EditTextPID");
		assertEquals(screen.getString(R.string.nm_sign_out), text("NMLogButton"));
		assertTrue(view("DashboardButton").isEnabled());
		assertEquals(View.VISIBLE, view("EditTextServer").getVisibility());
		click("EditTextServer");
		assertEquals(1, host.server.community.buddies.size());
		assertEquals(lin, host.server.community.buddies.get(0).getString("cn"));
		assertEquals(ME, host.server.community.buddies.get(0).getString("owner"));

		click("DashboardButton");
		assertTrue(host.current() instanceof MainActivity);
		// Two back presses are needed before the test screen is on top again; settle then lets
		// Host close the finished activities and resume the one below.
		host.current().onBackPressed();
		host.current().onBackPressed();
		host.settle();
		assertEquals(screen, host.current());

		click("NMLogButton");
		assertEquals(screen.getString(R.string.nm_sign_in), text("NMLogButton"));
		assertEquals(View.INVISIBLE, view("DashboardButton").getVisibility());
		assertFalse(MobilePlatform.isSigned(screen));
		// The same button signs in again, so it is checked in both directions.
		click("NMLogButton");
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
		assertFalse(view("EditTextPID").isEnabled());
	}
}
