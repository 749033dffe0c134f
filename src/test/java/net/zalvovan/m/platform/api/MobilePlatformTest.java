/*
 * Tests the public MobilePlatform entry points as a game calls them, against a local
 * PlatformServer with a Robolectric activity as the game's screen. setUp grants the phone state
 * permission, starts the server, empties the cached settings and sets DispatcherImpl.qid; tearDown
 * destroys the platform state and clears the qid. The calls build on each other: initialize, then
 * signIn, then access, then getUser, and skipping a step throws ZalvovanIllegalStateException.
 * Each helper waits for its listener, and the banner tests poll the width of the shown image to
 * tell the server's images from the built-in default.
 */
package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;
import com.ralnomex.chachachacn.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.platform.api.exception.ZalvovanIllegalStateException;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.banner.NMBanner;
import net.zalvovan.m.platform.manager.Manager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformServer;
import testsupport.Async;
import testsupport.StandIn;

/** The platform's public API as the game calls it: initialize, access and user, banner. */
@RunWith(RobolectricTestRunner.class)
public class MobilePlatformTest {
	private PlatformServer server;
	private Application app;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Granted before any platform call runs.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = StandIn.start(app);
		DataManager.saveGMC2(app, ""); // the preference object is kept in a static between tests
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The signed-in user's cn in these tests is 360-1001; tearDown resets this to null.
		DispatcherImpl.qid = "1001";
	}

	@After
	public void tearDown() {
		// The manager is a singleton that outlives the test; destroy puts it back to its first state.
		MobilePlatform.destroy(app);
		server.stop();
		DispatcherImpl.qid = null;
	}

	private Result initialize() throws Exception {
		AtomicReference<Result> got = new AtomicReference<Result>();
		// R.xml.configuration supplies the channel, locale, zone and game code that the first test
		// finds in Manager and in the settings request.
		MobilePlatform.initialize(activity, R.xml.configuration, got::set);
		Async.await(() -> got.get() != null);
		return got.get();
	}

	/** Signs in through the 360 login screen, which the test opens as the system would. */
	private void signIn() throws Exception {
		AtomicReference<Result> got = new AtomicReference<Result>();
		MobilePlatform.signIn(activity, (result, cn, userInfo, extra) -> got.set(result));
		// signIn starts the login screen through an intent; the test takes that intent and creates
		// the activity itself, which completes the sign-in.
		Intent login = shadowOf(activity).getNextStartedActivity();
		Robolectric.buildActivity(ContainerActivity.class, login).create();
		Async.await(() -> got.get() != null);
		// The message is the assertion text, so a refused sign-in shows its reason.
		assertEquals(got.get().getMessage(), 0, got.get().getResponse());
	}

	private Result access() throws Exception {
		AtomicReference<Result> got = new AtomicReference<Result>();
		MobilePlatform.access(activity, got::set);
		Async.await(() -> got.get() != null);
		return got.get();
	}

	private Object[] getUser() throws Exception {
		AtomicReference<Object[]> got = new AtomicReference<Object[]>();
		MobilePlatform.getUser((result, user) -> got.set(new Object[] { result, user }));
		Async.await(() -> got.get() != null);
		return got.get();
	}

	private Result createBanner(RelativeLayout layout) throws Exception {
		AtomicReference<Result> got = new AtomicReference<Result>();
		MobilePlatform.createBanner(activity, layout, got::set);
		Async.await(() -> got.get() != null);
		return got.get();
	}

	private RelativeLayout layout() {
		// The banner is added inside this layout, so it is made the activity's content first.
		RelativeLayout layout = new RelativeLayout(activity);
		activity.setContentView(layout);
		return layout;
	}

	@Test
	public void initializesFromTheConfigurationXml() throws Exception {
		Result result = initialize();

		assertTrue(result.getMessage(), result.isSuccess());
		// A successful initialize leaves Manager in InitComplete with the game code from the XML.
		assertEquals(Manager.State.InitComplete, Manager.getState());
		assertEquals("chachacn", Manager.getGameCode());
		assertNotNull(Manager.getDashboardEnvironment());
		// Initialize also fetches the settings with the configuration's channel, locale and zone.
		PlatformServer.Request gmc2 = server.requests("/commonCs/getKey").get(0);
		assertEquals("netmarbles360", gmc2.params.get("serviceCode"));
		assertEquals("zh_cn", gmc2.params.get("localeCode"));
		assertEquals("real", gmc2.params.get("zone"));
	}

	@Test
	public void aConfigurationWithoutGameCodeFails() throws Exception {
		// The same values as the XML but with no game code.
		Map<String, Object> conf = new HashMap<String, Object>();
		conf.put("channel", "netmarbles360");
		conf.put("locale", "zh_cn");
		conf.put("zone", "real");
		AtomicReference<Result> got = new AtomicReference<Result>();
		MobilePlatform.initialize(activity, conf, got::set);
		Async.await(() -> got.get() != null);

		// The failure reports 65537 with the localized retry message, and Manager stays in None.
		assertEquals(65537, got.get().getResponse());
		assertEquals(app.getString(R.string.nm_cannot_loading_and_retry), got.get().getMessage());
		assertEquals(Manager.State.None, Manager.getState());
	}

	@Test
	public void accessesAndGetsTheSignedInUser() throws Exception {
		assertTrue(initialize().isSuccess());
		signIn();
		try {
			// getUser throws even right after sign-in while access has not run.
			MobilePlatform.getUser((result, user) -> fail("no user before access"));
			fail("getUser before access");
		} catch (ZalvovanIllegalStateException expected) {
		}
		// Set on the server record before access, so the profile returned by getUser must carry
		// these values.
		server.sign.users.get("360-1001").put("nickname", "Chacha").put("introduceText", "hello");

		Result access = access();
		assertTrue(access.getMessage(), access.isSuccess());
		// access is a PUT on a path ending with the game code.
		assertEquals("PUT", server.requests("/profile/v2-1/access/chachacn").get(0).method);
		Object[] got = getUser();

		assertTrue(((Result) got[0]).isSuccess());
		User user = (User) got[1];
		assertEquals("360-1001", user.getCn());
		assertEquals("Chacha", user.getProfile().getNickName());
		assertEquals("hello", user.getProfile().getIntroductryText());
	}

	@Test
	public void createsTheBannerWithItsImageInTheLayout() throws Exception {
		assertTrue(initialize().isSuccess());
		RelativeLayout layout = layout();

		Result result = createBanner(layout);

		assertTrue(result.getMessage(), result.isSuccess());
		// The banner request carries the game code from initialize.
		assertEquals("chachacn", server.requests("/banner").get(0).params.get("gameCode"));
		// createBanner puts the banner first in the layout; its image arrives later, so the test
		// polls for it.
		NMBanner banner = (NMBanner) layout.getChildAt(0);
		// The stand-in's landscape image is 66 pixels wide (the built-in default one is 44).
		Async.await(() -> banner.getVisibility() == View.VISIBLE && banner.getChildAt(0).getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) banner.getChildAt(0).getBackground()).getBitmap().getWidth() == 66);
	}

	@Test
	public void accessAndUserNeedTheirStateAndReportServerFailures() throws Exception {
		assertTrue(initialize().isSuccess());
		try {
			MobilePlatform.access(activity, result -> fail("no access before sign-in"));
			fail("access before sign-in");
		} catch (ZalvovanIllegalStateException expected) {
		}
		signIn();

		// access now fails on the server after a successful sign-in.
		server.fail("/profile/v2-1/access");
		Result access = access();
		assertEquals(65537, access.getResponse());
		assertEquals("503", access.getMessage());
		// A failed access leaves getUser refused as before access.
		try {
			MobilePlatform.getUser((result, user) -> fail("no user after a failed access"));
			fail("getUser after a failed access");
		} catch (ZalvovanIllegalStateException expected) {
		}

		server.recover("/profile/v2-1/access");
		// After recovery access succeeds; a failing profile lookup then reaches getUser's listener
		// with a null user instead of throwing.
		assertTrue(access().isSuccess());
		server.fail("/profile/v2-1/profiles");
		Object[] got = getUser();
		assertEquals(65537, ((Result) got[0]).getResponse());
		assertEquals("503", ((Result) got[0]).getMessage());
		assertNull(got[1]);
	}

	@Test
	public void aBannerWithoutItsListShowsTheDefaultImageAndMovesWithItsType() throws Exception {
		assertTrue(initialize().isSuccess());
		RelativeLayout layout = layout();
		// The banner list request fails, yet createBanner still adds a banner.
		server.fail("/banner");

		Result result = createBanner(layout);

		assertEquals(65537, result.getResponse());
		NMBanner failed = (NMBanner) layout.getChildAt(0);
		// The built-in landscape default image is 44 pixels wide.
		Async.await(() -> failed.getVisibility() == View.VISIBLE
				&& ((BitmapDrawable) failed.getChildAt(0).getBackground()).getBitmap().getWidth() == 44);

		server.recover("/banner");
		// createBanner also returns a Banner handle whose type can be changed later.
		Banner banner = MobilePlatform.createBanner(activity, layout, r -> {
		});
		banner.setType(Banner.Type.BOTTOM_PORTRAIT);

		// After the second createBanner and setType the layout still holds a single banner.
		assertEquals(1, layout.getChildCount());
		NMBanner moved = (NMBanner) layout.getChildAt(0);
		int[] rules = ((RelativeLayout.LayoutParams) moved.getLayoutParams()).getRules();
		// getRules is indexed by rule; TRUE means the banner is aligned to the parent's bottom.
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		// The stand-in's portrait image is 42 pixels wide.
		Async.await(() -> moved.getChildAt(0).getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) moved.getChildAt(0).getBackground()).getBitmap().getWidth() == 42);
	}
}
