/*
 * Covers the setup tab and the screens reached from it or from MobilePlatform.openDashboard: the
 * notice, FAQ, terms and privacy pages, the account finding pages, the nickname screen, and the
 * profile setup page shown at sign-in. The TestName rule lets beforeSignIn mark user 1001 as new
 * only for tests whose names start with profileSetupPage, so those two begin on MyProfileActivity
 * instead of the game. The setup-page test posts the page's form itself with Manager's session
 * cookies, then taps the completion link and expects access to be asked again.
 */
package net.zalvovan.m.platform.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Host.tapLink;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.dashboard.activity.AccountWebViewActivity;
import net.zalvovan.m.platform.dashboard.activity.FAQActivity;
import net.zalvovan.m.platform.dashboard.activity.NoticeActivity;
import net.zalvovan.m.platform.dashboard.activity.PrivacyPolicyActivity;
import net.zalvovan.m.platform.dashboard.activity.ProvisionActivity;
import net.zalvovan.m.platform.dashboard.activity.SelectAccountActivity;
import net.zalvovan.m.platform.dashboard.activity.SetupNicknameActivity;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.MyProfileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Async;
import testsupport.SignedIn;

/** Setup: the setup tab, its web pages (notice, FAQ, terms, privacy), the account pages, the nickname screen and the profile setup page. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest extends SignedIn {
	/**
	 * Gives the running test's method name, which beforeSignIn reads to choose its setup.
	 */
	@Rule
	public final TestName name = new TestName();

	@Override
	protected void beforeSignIn() throws Exception {
		// Only the profileSetupPage tests get a new user. Renaming them drops this setup, and they
		// would start on the game.
		if (name.getMethodName().startsWith("profileSetupPage")) {
			host.server.sign.channelUser("360", "1001").put("newUser", true); // has no profile yet
		}
	}

	@Test
	public void noticeFaqTermsAndPrivacyOpenFromTheirDashboardTypes() throws Exception {
		// Each row holds a DashboardType name, the id of its web view, and its path under /pages/.
		String[][] pages = { { "NOTICE", "nm_setup_notice_web_view", "notice" }, { "FAQ", "nm_setup_faq_web_view", "faq" },
				{ "STIPULATION", "nm_provision_web_view", "stipulation" }, { "POLICY", "nm_privacy_policy_web_view", "policy" } };
		Activity game = host.current();
		for (String[] page : pages) {
			MobilePlatform.openDashboard(game, MobilePlatform.DashboardType.valueOf(page[0]));
			host.settle();
			WebView web = view(page[1]);
			assertEquals(host.server.base() + "/pages/" + page[2], shadowOf(web).getLastLoadedUrl());
			// Reporting progress 100 is what the next line expects to leave the web view visible.
			shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
			assertEquals(View.VISIBLE, web.getVisibility());
			if (page[0].equals("NOTICE")) { // its links open in the same page
				assertTrue(tapLink(web, host.server.base() + "/pages/faq"));
				assertEquals(host.server.base() + "/pages/faq", shadowOf(web).getLastLoadedUrl());
			}
			// Back must return to the game activity each time, so every type opens from the same
			// place.
			click("nm_common_head_left_button");
			assertEquals(game, host.current());
		}
	}

	@Test
	public void accountPageFindsTheIdInTheWebView() throws Exception {
		open(SelectAccountActivity.class);
		assertEquals(string("nm_find_id"), ((TextView) view("nm_common_head_text")).getText().toString());
		click("nm_select_simple_id_button");
		assertTrue(host.current() instanceof AccountWebViewActivity);
		assertEquals(string("nm_find_id"), ((TextView) view("nm_common_head_text")).getText().toString());
		WebView web = view("nm_account_webview_web_view");
		assertEquals(host.server.base() + "/pages/account/find_id?mode=client", shadowOf(web).getLastLoadedUrl());

		// A helpdesk privacy link is taken over and opens the in-app PrivacyPolicyActivity.
		assertTrue(tapLink(web, "http://helpdesk.platform.example/mobile/PlatformSPolicy.asp"));
		host.settle();
		assertTrue(host.current() instanceof PrivacyPolicyActivity);
		click("nm_common_head_left_button");
		// A mypage link is taken over as well, and the activity holding the account web view ends
		// up destroyed.
		assertTrue(tapLink(web, "http://m.platform.example/mypage"));
		host.settle();
		assertTrue(web.getContext() instanceof Activity && ((Activity) web.getContext()).isDestroyed());
	}

	@Test
	public void nicknameIsSetOnTheNicknameScreen() throws Exception {
		Activity screen = open(SetupNicknameActivity.class);
		((TextView) view("nm_nickname_edit")).setText("Mei");
		// Confirming saves the nickname on the server and in Dashboard, then destroys the screen.
		click("nm_nickname_confirm_button");
		assertEquals("Mei", me().getString("nickname"));
		assertEquals("Mei", Dashboard.getNickName());
		assertTrue(screen.isDestroyed());
	}

	@Test
	public void profileSetupPageOpensWhenAccessFindsNoProfile() throws Exception {
		assertTrue(host.current() instanceof MyProfileActivity);
		final WebView web = view("nm_sign_activity_web_view");
		Async.await(() -> shadowOf(web).getLastLoadedUrl() != null); // after the page's own settings lookup
		// set_profile_url comes from the server's settings. The web view loads it with a locale
		// query appended.
		String page = host.server.settings.get("set_profile_url");
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page + "?locale="));
		// So far one access request, the one that found no profile.
		assertEquals(1, host.server.requests("/profile/v2-1/access/").size());

		// The page's form, sent with the session the web view was given.
		HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
		form.setDoOutput(true);
		// Manager.getCookie's values are joined with "; " into one Cookie header, so the form is
		// sent under the signed-in session.
		form.setRequestProperty("Cookie", String.join("; ", Manager.getCookie()));
		OutputStream out = form.getOutputStream();
		out.write("nickname=Mei".getBytes("UTF-8"));
		out.close();
		assertEquals(200, form.getResponseCode());
		// Tapping the completion link is taken over, and it finishes the setup page.
		assertTrue(tapLink(web, host.server.settings.get("set_profile_complete_url")));
		host.settle();

		assertEquals("Mei", me().getString("nickname"));
		assertEquals(2, host.server.requests("/profile/v2-1/access/").size()); // access again
		assertEquals(3, Manager.getState()); // access complete
	}

	@Test
	public void profileSetupPageLeftUnfinishedLeavesTheAccessFailed() throws Exception {
		assertTrue(host.current() instanceof MyProfileActivity);
		// Backing out without sending the form returns to the game after the single access
		// request.
		click("nm_base_header_backpress_button");
		assertTrue(host.current() instanceof com.ralnomex.chachachacn.CustomUnityPlayerActivity);
		assertEquals(1, host.server.requests("/profile/v2-1/access/").size());
		assertEquals(2, Manager.getState()); // signed in, no access
	}

	/** The button of the dialog on screen with this text. */
	private Button dialogButton(String text) {
		// Scans the touchables of the dialog's decor view for a Button whose text matches exactly,
		// and throws AssertionError naming the text when none does.
		for (View view : dialog().getWindow().getDecorView().getTouchables()) {
			if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
				return (Button) view;
			}
		}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void setupTabCountsBlocksSwitchesNotificationAndSignsOut() throws Exception {
		// One blocked user, channel user 1002, makes the block count read as the people format
		// filled with 1.
		host.server.community.block(ME, host.server.sign.channelUser("360", "1002").getString("cn"));
		// Talk push on makes the notification line read the on text.
		me().put("enableTalkPush", true);
		Activity main = openDashboard(4);
		assertEquals(String.format(string("nm_num_people"), 1), ((TextView) view("nm_setup_block_text_view")).getText().toString());
		assertEquals(string("nm_on"), ((TextView) view("nm_setup_notification_text_view")).getText().toString());

		click("nm_setup_notification_button");
		shadowOf(dialog()).clickOnItem(1); // off, saved with the profile
		settle();
		assertEquals(string("nm_off"), ((TextView) view("nm_setup_notification_text_view")).getText().toString());
		// The off choice reaches the profile on the server, not only the label.
		assertFalse(me().getBoolean("enableTalkPush"));

		// Each setup button must open its activity, and back must return to the same main
		// activity.
		Object[][] pages = { { "nm_setup_notice_button", NoticeActivity.class }, { "nm_setup_faq_button", FAQActivity.class },
				{ "nm_setup_provision_button", ProvisionActivity.class }, { "nm_setup_privacy_policy_button", PrivacyPolicyActivity.class } };
		for (Object[] page : pages) {
			click((String) page[0]);
			assertEquals(page[1], host.current().getClass());
			click("nm_common_head_left_button");
			assertEquals(main, host.current());
		}

		click("nm_setup_update_account_button"); // the sign module of this version answers nothing
		dialogButton(string("nm_update_password")).performClick();
		// After the password choice, no dialog remains on screen.
		assertEquals(null, dialog());
		click("nm_setup_update_account_button");
		dialogButton(string("nm_update_mobilephone_number")).performClick();
		settle();
		// The mobile number choice also leaves the main dashboard in front.
		assertEquals(main, host.current());

		click("nm_setup_logout_button");
		// Confirming sign-out destroys the dashboard, and the platform then reports the user as
		// not signed in.
		choose(-1);
		assertTrue(main.isDestroyed());
		assertFalse(MobilePlatform.isSigned(host.current()));
	}
}
