/*
 * UI tests of the dashboard, driven through SignedIn helpers that click views by their id name,
 * read texts, long-press list rows, pick dialog items and settle before the next screen is read.
 * setUp registers Lin, who plays this game, and Wang, who plays another; each test then adds
 * buddies, blocks or comments straight into the server's community data before opening screens.
 * Assertions check both what the screen shows and what changed in community.buddies, blocks and
 * comments. Failures are made by editing that data between taps or by failing the server's
 * /community path.
 */
package net.zalvovan.m.platform.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnomex.chachachacn.R;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.dashboard.activity.BlockActivity;
import net.zalvovan.m.platform.dashboard.activity.HomeActivity;
import net.zalvovan.m.platform.dashboard.activity.MainActivity;
import net.zalvovan.m.platform.dashboard.controller.HomeController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CommunityEndpoints;
import testsupport.SignedIn;

/** The dashboard's main container, my home, the buddy pages, the block list and a user's home, as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends SignedIn {
	private CommunityEndpoints community;
	private String lin;
	private String wang;

	@Override
	protected void beforeSignIn() throws Exception {
		user("1001", "Me");
	}

	@Before
	public void setUp() throws Exception {
		community = host.server.community;
		lin = user("1002", "Lin");
		wang = user("1003", "Wang");
		community.play(lin, "chachacn");
		community.play(wang, "pinball");
	}

	/**
	 * Opens through the public API, settles, then asserts MainActivity is current and returns it.
	 */
	private Activity openDashboard() throws Exception {
		MobilePlatform.openDashboard(host.current());
		settle();
		assertTrue(host.current() instanceof MainActivity);
		return host.current();
	}

	/**
	 * Builds the expected text from the same string resource the screen uses, so assertions
	 * hard-code no translations.
	 */
	private String string(int id, Object... args) {
		return String.format(host.app.getString(id), args);
	}

	/**
	 * Looks for an exact text anywhere in the current window's views.
	 */
	private boolean shown(String text) {
		return texts(host.current().getWindow().getDecorView()).contains(text);
	}

	/**
	 * Reads the server's buddy rows rather than the screen; owner is the user who holds cn as a
	 * buddy.
	 */
	private boolean isBuddy(String owner, String cn) throws Exception {
		for (JSONObject row : community.buddies) {
			if (row.getString("owner").equals(owner) && row.getString("cn").equals(cn)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void mainContainerSwitchesItsFiveTabsAndClosesOnBackTwiceOrFromTheMenu() throws Exception {
		Activity main = openDashboard();
		assertEquals("ChaChaCha", text("nm_common_head_text"));
		// Each tab button is disabled while its own page is shown; the loop visits all five.
		for (int tab = 0; tab < 5; tab++) {
			click("nm_main_navi_button_" + tab);
			assertEquals(View.VISIBLE, view("nm_inflated_main_" + tab).getVisibility());
			assertFalse(view("nm_main_navi_button_" + tab).isEnabled());
		}
		click("nm_main_navi_button_0");
		// Going back to tab 0 hides the last page.
		assertEquals(View.GONE, view("nm_inflated_main_4").getVisibility());

		// The first back press only shows a toast and keeps the screen open; the second finishes
		// it.
		main.onBackPressed();
		assertEquals(string(R.string.nm_return_to_game_message), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		settle();

		main = openDashboard();
		// RoboMenu lets the options menu be built without a device; its first item returns to the
		// game.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onPrepareOptionsMenu(menu);
		assertEquals(string(R.string.nm_back_to_game), menu.getItem(0).getTitle());
		main.onOptionsItemSelected(menu.getItem(0));
		assertTrue(main.isFinishing());
	}

	@Test
	public void myHomeShowsTheProfileAndBuddyCountAndKeepsTheCommentBoard() throws Exception {
		community.addBuddy(ME, lin);
		// Lin's comment on this game's board is shown on my home with Lin's name.
		community.comment("chachacn", lin, "Who is up for a round?");
		Activity main = openDashboard();
		assertEquals("Me", text("nm_myhome_nickname_text_view"));
		assertEquals(string(R.string.nm_buddy_my_format, 1), text("nm_myhome_my_buddy_button"));
		assertTrue(shown("Who is up for a round?"));
		assertTrue(shown("Lin"));
		assertFalse(shown(string(R.string.nm_remove))); // not mine

		((EditText) view("nm_myhome_message_edit_text")).setText("Hello board");
		click("nm_myhome_send_button");
		assertTrue(shown("Hello board"));
		// The sent comment is stored after Lin's, with the signed-in cn.
		assertEquals(ME, community.comments.get(1).getString("cn"));
		click("nm_remove_button");
		// -1 is DialogInterface.BUTTON_POSITIVE, which confirms the dialog.
		choose(-1);
		assertFalse(shown("Hello board"));
		assertEquals(1, community.comments.size());

		// The buddy count button jumps to the buddy tab's first page.
		click("nm_myhome_my_buddy_button");
		assertEquals(View.VISIBLE, view("nm_inflated_buddy_0").getVisibility());
		click("nm_main_navi_button_0");
		((EditText) view("nm_myhome_buddy_nickname_edit_text")).setText("Wang");
		click("nm_myhome_find_buddy_button");
		assertEquals(View.VISIBLE, view("nm_inflated_buddy_2").getVisibility());
		// The list texts are the assertion message, so a wrong result shows what was listed.
		assertEquals(texts(view("nm_find_buddy_list")).toString(), "Wang", texts(view("nm_find_buddy_list")).get(0));

		click("nm_main_navi_button_0");
		// Confirmed sign-out finishes the dashboard and leaves the platform signed out.
		click("nm_myhome_sign_out_button");
		choose(-1);
		assertTrue(main.isFinishing());
		assertFalse(MobilePlatform.isSigned(host.current()));
	}

	@Test
	public void myBuddiesAreGroupedByThisGameAndRemovedBlockedAndUnblockedFromTheLongPressMenu() throws Exception {
		community.addBuddy(ME, lin);
		community.addBuddy(ME, wang);
		openDashboard();
		click("nm_main_navi_button_1");
		// Rows: this game's head, Lin, the other games' head, Wang.
		assertEquals(string(R.string.nm_game_name_buddy, "ChaChaCha") + " (1)", texts(view("nm_my_buddy_list")).get(0));
		assertTrue(texts(view("nm_my_buddy_list")).indexOf("Lin") < texts(view("nm_my_buddy_list")).indexOf("Wang"));

		// Heads take rows 0 and 2, so row 3 is Wang and row 1 is Lin.
		longPress("nm_my_buddy_list", 3);
		choose(2); // block
		choose(-1);
		assertEquals(1, community.blocks.size());
		longPress("nm_my_buddy_list", 3);
		// Once Wang is blocked, the third menu item turns into unblock.
		assertEquals(string(R.string.nm_unblock), ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(2));
		choose(2); // unblock
		choose(-1);
		assertEquals(0, community.blocks.size());

		longPress("nm_my_buddy_list", 1);
		choose(1); // remove Lin
		choose(-1);
		assertFalse(isBuddy(ME, lin));
		assertFalse(texts(view("nm_my_buddy_list")).contains("Lin"));
		// With Lin gone, this game's group shows the empty text.
		assertTrue(texts(view("nm_my_buddy_list")).contains(string(R.string.nm_no_buddy)));
	}

	@Test
	public void recommendedAndFoundUsersAreAddedAndABlankNicknameIsRefused() throws Exception {
		community.addBuddy(wang, ME); // Wang has me as a buddy
		openDashboard();
		click("nm_main_navi_button_1");
		// The second buddy page lists users who have me as a buddy; adding Wang takes him off it.
		click("nm_buddy_navi_button_1");
		assertTrue(shown("Wang"));
		click("nm_right_button");
		assertTrue(isBuddy(ME, wang));
		assertFalse(shown("Wang"));

		click("nm_buddy_navi_button_2");
		((EditText) view("nm_find_buddy_nickname_edit_text")).setText("Lin");
		click("nm_find_buddy_find_button");
		click("nm_right_button");
		assertTrue(isBuddy(ME, lin));
		// A found user who is now a buddy shows the my-buddy label instead of an add button.
		assertEquals(string(R.string.nm_buddy_my), text("nm_right_text_view"));

		EditText nickname = (EditText) view("nm_find_buddy_nickname_edit_text");
		nickname.setText("  ");
		// The keyboard's search action runs the same search as the button, and a blank nickname
		// only shows the blank error.
		nickname.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals("[" + string(R.string.nm_nickname_update_blank) + "]", texts(view("nm_find_buddy_error")).toString());
	}

	@Test
	public void theBlockListListsBlockedUsersAndUnblocks() throws Exception {
		community.block(ME, wang);
		// Opened directly, not through the dashboard.
		host.launch(BlockActivity.class);
		settle();
		assertTrue(shown("Wang"));

		// Unblock then confirm empties the list and shows its empty text.
		click("nm_right_button");
		choose(-1);
		assertEquals(0, community.blocks.size());
		assertTrue(shown(string(R.string.nm_no_block_member)));
	}

	@Test
	public void aUsersHomeShowsTheProfileAndGamesAndAddsRemovesAndBlocks() throws Exception {
		openDashboard();
		// The last argument is true only for the signed-in user's own home in these tests.
		HomeController.goHome(host.current(), wang, "Wang", false);
		settle();
		Activity home = host.current();
		assertTrue(home instanceof HomeActivity);
		assertEquals(string(R.string.nm_buddy_home_format, "Wang"), text("nm_common_head_text"));
		assertEquals("Wang", text("nm_home_nickname_text_view"));
		// Wang's one game from setUp is listed by its name.
		assertEquals(string(R.string.nm_played_game_format, 1), text("nm_home_navi_button_0"));
		assertTrue(shown("Pinball Star"));

		// Adding needs no confirmation, while removing and blocking do.
		click("nm_home_buddy_button");
		assertTrue(isBuddy(ME, wang));
		assertEquals(string(R.string.nm_buddy_remove), text("nm_home_buddy_button"));

		click("nm_home_block_button");
		choose(-1);
		assertEquals(1, community.blocks.size());
		assertEquals(string(R.string.nm_unblock), text("nm_home_block_button"));
		// A blocked user's talk button is disabled.
		assertFalse(view("nm_home_talk_button").isEnabled());

		click("nm_home_buddy_button");
		choose(-1);
		assertFalse(isBuddy(ME, wang));
		assertEquals(string(R.string.nm_buddy_add), text("nm_home_buddy_button"));
	}

	@Test
	public void myOwnHomeAndTheBuddySearchKnowMyBuddiesOfEveryGame() throws Exception {
		community.addBuddy(ME, wang); // plays another game only
		openDashboard();
		HomeController.goHome(host.current(), ME, "", true);
		settle();
		// My own home counts buddies of every game, so Wang counts though he plays another game;
		// the buddy button is hidden there.
		assertEquals(string(R.string.nm_buddy_format, 1), text("nm_home_navi_button_1"));
		assertEquals(View.GONE, view("nm_home_buddy_button").getVisibility());
		host.current().onBackPressed();
		settle();

		click("nm_main_navi_button_1");
		click("nm_buddy_navi_button_2");
		((EditText) view("nm_find_buddy_nickname_edit_text")).setText("Wang");
		click("nm_find_buddy_find_button");
		// The search also marks Wang as my buddy though he plays another game.
		assertEquals(string(R.string.nm_buddy_my), text("nm_right_text_view"));
	}

	@Test
	public void failuresShowTheirMessages() throws Exception {
		Activity main = openDashboard();
		// A comment deleted elsewhere before the removal is confirmed.
		((EditText) view("nm_myhome_message_edit_text")).setText("Gone soon");
		click("nm_myhome_send_button");
		click("nm_remove_button");
		// The comment is cleared on the server before the removal is confirmed, so the screen
		// reports it gone.
		community.comments.clear();
		choose(-1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(string(R.string.nm_comment_already_deleted)));

		// A search result added meanwhile from elsewhere.
		click("nm_main_navi_button_1");
		click("nm_buddy_navi_button_2");
		((EditText) view("nm_find_buddy_nickname_edit_text")).setText("Wang");
		click("nm_find_buddy_find_button");
		// Wang becomes a buddy on the server after the search, so the add is refused.
		community.addBuddy(ME, wang);
		click("nm_right_button");
		assertEquals(string(R.string.nm_buddy_already_exist), ShadowToast.getTextOfLatestToast());

		// The community server down, and a user who does not exist.
		host.server.fail("/community");
		// Reloading the buddy page against the failing server shows the cannot-load text.
		click("nm_buddy_navi_button_0");
		assertTrue(((TextView) view("nm_loading_text")).getText().toString().startsWith(string(R.string.nm_cannot_loading)));
		// A cn with no user record opens a home that shows the no-user text.
		HomeController.goHome(main, "360-9999", "", false);
		settle();
		assertTrue(text("nm_loading_text").startsWith(string(R.string.nm_no_user)));
	}
}
