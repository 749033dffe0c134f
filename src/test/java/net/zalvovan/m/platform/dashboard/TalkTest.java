/*
 * Checks the talk room opened for a buddy and the talk tab of the dashboard. A sent talk shows
 * only as a local bubble under one date head, with its progress still visible and no request to
 * the community path. A long press on the bubble copies its text to the clipboard. On the talk
 * tab, back is checked three times in order: it first leaves edit mode without a toast, then shows
 * the return-to-game toast, and then finishes the activity.
 */
package net.zalvovan.m.platform.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnomex.chachachacn.R;

import net.zalvovan.m.platform.dashboard.activity.TalkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.SignedIn;

/** Talk: the talk room as the code has it (no talk goes to a server in this version). */
@RunWith(RobolectricTestRunner.class)
public class TalkTest extends SignedIn {

	@Test
	public void talkRoomShowsTheSentTalkAsALocalBubbleToCopy() throws Exception {
		// The extras carry the buddy's cn and nickname, and the nickname becomes the head text.
		Activity room = open(new Intent(host.app, TalkActivity.class).putExtra("nm_buddy_cn", "360-1002")
				.putExtra("nm_buddy_nickname", "Lin"));
		assertEquals("Lin", ((TextView) view("nm_common_head_text")).getText().toString());
		// The room shows the cannot-loading text as soon as it opens.
		assertEquals(string("nm_cannot_loading"), ((TextView) view("nm_loading_text")).getText().toString());

		EditText box = view("talk_content_edit");
		Button send = view("talk_send_btn");
		// Send stays disabled while the box is empty and turns on once the box has text.
		assertFalse(send.isEnabled());
		box.setText(new String(new char[150]).replace('\0', 'a')); // the box keeps 140 bytes
		assertEquals(140, box.getText().length());
		box.setText("你好, Lin");
		assertTrue(send.isEnabled());
		click("talk_send_btn");

		// Sending clears the box, while the text lives on in the bubble.
		assertEquals("", box.getText().toString());
		LinearLayout talks = view("talk_layout");
		assertEquals(1, talks.getChildCount()); // one date head holding the bubble
		TextView bubble = view("talk_edit_text");
		assertEquals("你好, Lin", bubble.getText().toString());
		assertEquals(View.VISIBLE, ((View) view("talk_progress")).getVisibility()); // never answered
		assertTrue(host.server.requests("/community").isEmpty()); // talks would go there

		bubble.performLongClick();
		host.settle();
		shadowOf(dialog()).clickOnItem(0); // copy
		ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("你好, Lin", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));

		menu(string("nm_exit_talk_room"));
		// The exit question names the buddy from the extras.
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("Lin"));
		dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(room.isFinishing()); // leaving the room only counts the tap

		menu(string("nm_back_to_game"));
		// The back-to-game item closes the room.
		assertTrue(room.isDestroyed());
	}

	@Test
	public void talkListTabHasNoTalksToLoadAndLeadsToTheBuddies() throws Exception {
		// Tab index 2 is the talk tab, whose error page shows the cannot-loading text.
		Activity main = openDashboard(2);
		View page = view("nm_talk_list_error");
		assertEquals(string("nm_cannot_loading"), ((TextView) page.findViewById(R.id.nm_loading_text)).getText().toString());

		menu(string("nm_talk_user_select")); // choose whom to talk to: my buddies
		// The select item brings up the first inflated page of the main screen.
		assertEquals(View.VISIBLE, ((View) view("nm_inflated_main_1")).getVisibility());
		click("nm_main_navi_button_2");

		menu(string("nm_talk_list_edit"));
		int toasts = ShadowToast.shownToastCount();
		main.onBackPressed(); // leaves the edit mode only
		assertEquals(toasts, ShadowToast.shownToastCount());
		main.onBackPressed();
		// The second back, outside edit mode, shows the return-to-game toast, and the third
		// finishes the activity.
		assertEquals(string("nm_return_to_game_message"), ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
