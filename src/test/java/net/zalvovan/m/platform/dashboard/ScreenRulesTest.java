/*
 * Exercises the limits and failure branches of the dashboard screens. These include the nickname
 * checks for length, duplicates, characters and blanks, the length caps of the introduction and
 * comment boxes, profile image changes while the server fails, the account pages, a failing game
 * info page, and a comment board whose comment is already gone on the server. Failures are set up
 * with host.server.fail on a path before the action that reaches it. Refusals are read from the
 * latest toast, a dialog, or a screen's head text. updates() counts profile PUTs, so a test can
 * tell whether a refused value was ever sent.
 */
package net.zalvovan.m.platform.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnomex.chachachacn.R;

import java.io.FileOutputStream;

import net.zalvovan.m.platform.dashboard.activity.ProfileActivity;
import net.zalvovan.m.platform.dashboard.activity.ProfileImageActivity;
import net.zalvovan.m.platform.dashboard.activity.SelectAccountActivity;
import net.zalvovan.m.platform.dashboard.activity.SetupNicknameActivity;
import net.zalvovan.m.platform.dashboard.controller.GameHomeController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;
import start.Host;
import testsupport.SignedIn;

/** The rules and error paths the dashboard screens of talk, games, profile and setup rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest extends SignedIn {

	/** Types a nickname into the profile's dialog and confirms it. */
	private EditText nickname(String text) throws Exception {
		// Returns the dialog's EditText so the caller can see how much of the typed text the box
		// kept.
		return edit("nm_edit_nickname_button", text);
	}

	private int updates() {
		int puts = 0;
		for (PlatformServer.Request request : host.server.requests("/profile/v2-1/profile")) {
			// Only PUTs on the profile path count; other requests the server recorded on that path
			// do not.
			puts += request.method.equals("PUT") ? 1 : 0;
		}
		return puts;
	}

	@Test
	public void nicknameRulesAndRefusals() throws Exception {
		user("1002", "Lin");
		me().put("nickname", "Mei");
		open(ProfileActivity.class);

		// The 26 letters are cut to 24 by the box, and those 24 are saved, which is the one PUT
		// counted below.
		assertEquals(24, nickname("abcdefghijklmnopqrstuvwxyz").getText().length()); // 24 bytes at most
		assertEquals("abcdefghijklmnopqrstuvwx", me().getString("nickname"));
		nickname("a"); // 2 bytes at least: not sent
		assertEquals(string("nm_nickname_update_length"), ShadowToast.getTextOfLatestToast());
		// Still one PUT, so the one-letter name was stopped before any request.
		assertEquals(1, updates());
		// "Lin" is already the nickname of user 1002 made above, so it is refused as a duplicate.
		nickname("Lin");
		assertEquals(string("nm_nickname_update_duplicate"), ShadowToast.getTextOfLatestToast());
		nickname("M<e>i");
		// The validation message is formatted with the characters it refused, here "<>".
		assertEquals(String.format(string("nm_nickname_update_validation"), "<>"), ShadowToast.getTextOfLatestToast());
		nickname("  ");
		assertEquals(string("nm_nickname_update_blank"), ShadowToast.getTextOfLatestToast());
		// None of the refused names reached the record; it keeps the 24-letter name.
		assertEquals("abcdefghijklmnopqrstuvwx", me().getString("nickname"));

		click("nm_edit_introduction_button"); // the introduction keeps 45 bytes
		EditText intro = Host.first(dialog().getWindow().getDecorView(), EditText.class);
		// Sixty x characters go in and the box keeps 45.
		intro.setText(new String(new char[60]).replace('\0', 'x'));
		assertEquals(45, intro.getText().length());
	}

	@Test
	public void nicknameScreenShowsRefusalsInItsHead() throws Exception {
		user("1002", "Lin");
		Activity screen = open(SetupNicknameActivity.class);
		// The confirm button starts disabled while the field is empty.
		assertFalse(view("nm_nickname_confirm_button").isEnabled());
		((TextView) view("nm_nickname_edit")).setText("Lin");
		click("nm_nickname_confirm_button");
		TextView head = view("nm_setup_nickname_head_text_view");
		assertEquals(string("nm_nickname_update_duplicate"), head.getText().toString());
		// This screen shows refusals in its head text, coloured 0xffd30f0f, instead of in a toast.
		assertEquals(0xffd30f0f, head.getCurrentTextColor());

		screen.onBackPressed(); // asks before leaving the program
		assertEquals(string("nm_program_exit_message"), shadowOf(dialog()).getTitle().toString());
		// The negative button answers no, and the screen stays open.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(screen.isFinishing());
	}

	@Test
	public void failedImageChangesLeaveTheProfile() throws Exception {
		me().put("profileImage", "http://img.example/old.png");
		open(ProfileActivity.class);
		// Every profile update fails from here, so the character picked next cannot be saved.
		host.server.fail("/profile/v2-1/profile");
		open(new Intent(host.app, ProfileImageActivity.class));
		shadowOf((GridView) view("nm_setup_profile_image_grid_view")).performItemClick(3);
		host.settle();
		assertTrue(host.current() instanceof ProfileActivity); // closed all the same
		// Only the start is compared, since the toast may carry more text after the failure
		// string.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(string("nm_profile_update_failure")));
		assertEquals("http://img.example/old.png", me().getString("profileImage"));

		// Uploads fail too. The camera flow then runs as in ProfileTest and ends at the upload
		// failure dialog, leaving the old image.
		host.server.fail("/upload");
		Activity profile = host.current();
		click("nm_edit_thumbnail_button");
		shadowOf(dialog()).clickOnItem(0); // the camera
		host.settle();
		ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		host.settle();
		assertEquals(string("nm_fail_upload_image"), shadowOf(dialog()).getMessage().toString());
		assertEquals("http://img.example/old.png", me().getString("profileImage"));
	}

	@Test
	public void accountPagesFindThePasswordOrLeaveForTheBrowser() throws Exception {
		// select_type 1 turns the select screen to password finding, as the head text shows.
		open(new Intent(host.app, SelectAccountActivity.class).putExtra("select_type", 1));
		assertEquals(string("nm_find_password"), ((TextView) view("nm_common_head_text")).getText().toString());
		Activity select = host.current();
		// The full id button hands the find-password page to an outside browser and finishes the
		// select screen.
		view("nm_select_zalvovan_id_button").performClick();
		Intent browser = shadowOf(host.app).getNextStartedActivity();
		assertEquals(host.server.base() + "/pages/account/find_password", browser.getDataString());
		assertTrue(select.isFinishing());
		host.settle();

		open(new Intent(host.app, SelectAccountActivity.class).putExtra("select_type", 1));
		click("nm_select_simple_id_button");
		WebView web = view("nm_account_webview_web_view");
		assertEquals(host.server.base() + "/pages/account/find_password?mode=client", shadowOf(web).getLastLoadedUrl());
		// Reports a load error with code -2. Loading about:blank moves the web view off the page,
		// so the retry's reload shows as a change of the last URL.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
		web.loadUrl("about:blank");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // retry
		host.settle();
		assertEquals(host.server.base() + "/pages/account/find_password?mode=client", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void gameInfoPageThatFailsShowsTheErrorAndLoadsAgain() throws Exception {
		GameHomeController.goHome(host.current(), GameHomeController.INFO, "pinball");
		host.settle();
		WebView web = view("nm_game_info_web_view");
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
		// The info page shows the cannot-loading text once its client reports the error.
		assertEquals(string("nm_cannot_loading"), ((TextView) view("nm_loading_text")).getText().toString());
		web.loadUrl("about:blank");
		// Even a canceled result for request 0 makes the info page load its URL again.
		shadowOf(host.current()).callOnActivityResult(0, Activity.RESULT_CANCELED, null); // back from another screen
		assertEquals(host.server.base() + "/pages/game/pinball", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void commentBoardRefusesBlanksAndTellsOfCommentsGoneElsewhere() throws Exception {
		host.server.community.comment("chachacn", ME, "mine");
		GameHomeController.goHome(host.current(), GameHomeController.BOARD, "chachacn");
		settle();
		LinearLayout board = view("nm_game_board_content_root");
		TextView box = view("nm_game_board_message_edit_text");
		box.setText(new String(new char[150]).replace('\0', 'a'));
		// 150 characters go in and the comment box keeps 140.
		assertEquals(140, box.getText().length());
		box.setText("   ");
		click("nm_game_board_send_button");
		// A message of only spaces makes no request, so the server keeps its single comment.
		assertEquals(1, host.server.community.comments.size()); // not sent

		host.server.community.comments.clear(); // removed elsewhere meanwhile
		board.getChildAt(0).findViewById(R.id.nm_remove_button).performClick();
		choose(-1);
		// The server no longer has the comment, so removal ends in the already-deleted toast, and
		// the board is left with one child.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(string("nm_comment_already_deleted")));
		assertEquals(1, board.getChildCount());

		click("nm_common_head_left_button");
		GameHomeController.goHome(host.current(), GameHomeController.BOARD, "pinball");
		settle();
		// Pinball has no comments, so its board shows the no-comments text in the loading view.
		assertEquals(string("nm_no_comments"), ((TextView) view("nm_loading_text")).getText().toString());
	}
}
