/*
 * Drives the game screens of the dashboard through Robolectric against the test server in
 * host.server, checking what each screen shows and where its taps lead. Each test builds on the
 * SignedIn base class and uses its ME user and view helpers. After any action that starts a screen
 * or a load, host.settle() or settle() runs before the result is asserted. The row and cell
 * helpers pull the title, content and nickname texts out of list rows and board children, so one
 * assertion can compare a whole expected string.
 */
package net.zalvovan.m.platform.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Host.tapLink;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnomex.chachachacn.R;

import net.zalvovan.m.platform.dashboard.controller.GameHomeController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CommunityEndpoints;
import testsupport.SignedIn;

/** Games: a game's home (its info page and its comment board) and the games tab. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest extends SignedIn {

	@Test
	public void gameInfoPageHandsStoreAndStartLinksOn() throws Exception {
		// Opens the game home straight on its info page for pinball, without going through the
		// dashboard.
		GameHomeController.goHome(host.current(), GameHomeController.INFO, "pinball");
		host.settle();
		WebView web = view("nm_game_info_web_view");
		// The info page comes from the test server's base URL. Its user agent must end with the
		// 1.0 suffix, while the games tab portal below expects a 2.0 suffix.
		assertEquals(host.server.base() + "/pages/game/pinball", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getUserAgentString().endsWith(" ZalvovanS/1.0"));
		assertEquals(View.VISIBLE, ((View) view("nm_game_home_navi_layout")).getVisibility());

		// tapLink is true when the page's client takes the link over instead of loading it. A
		// store link becomes an ACTION_VIEW intent with the same URL as data.
		assertTrue(tapLink(web, "market://details?id=com.ralnomex.pinball")); // the store opens
		Intent store = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ralnomex.pinball", store.getDataString());
		// A link in the game's own scheme is taken over and shows a dialog whose message is the
		// now-playing text formatted with the title for chachacn.
		assertTrue(tapLink(web, "nm-chachacn://start")); // the game being played
		assertEquals(String.format(string("nm_now_playing_game"), Dashboard.getGameTitle("chachacn")), shadowOf(dialog()).getMessage().toString());
		// False means the client left the link for the web view to load itself.
		assertTrue(!tapLink(web, host.server.base() + "/pages/games")); // other pages load in place
	}

	/** The title and content texts of the list's row. */
	private String row(String listId, int position) {
		ListView list = view(listId);
		// A null convertView makes the adapter build a fresh row, so the texts come from the
		// adapter's data for that position. The result reads like "Pinball Star | <content>".
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.nm_title_text_view)).getText() + " | "
				+ ((TextView) row.findViewById(R.id.nm_content_text_view)).getText();
	}

	@Test
	public void gamesTabShowsThePortalMyGamesAndBuddiesGames() throws Exception {
		CommunityEndpoints community = host.server.community;
		// Two buddies come from channel users 1002 and 1003. Pinball is played by both and
		// chachacn only by the second, so the buddy counts below are 2 and 1.
		String lin = host.server.sign.channelUser("360", "1002").getString("cn");
		String wang = host.server.sign.channelUser("360", "1003").getString("cn");
		community.addBuddy(ME, lin);
		community.addBuddy(ME, wang);
		community.play(lin, "pinball");
		community.play(wang, "pinball");
		community.play(wang, "chachacn");
		Thread.sleep(1100); // the server's dates count seconds
		community.play(ME, "pinball"); // played after this game, yet this game comes first

		// Tab index 3 is the games tab, whose portal web view loads /pages/games from the test
		// server.
		openDashboard(3);
		WebView portal = view("nm_zalvovan_game_web_view");
		assertEquals(host.server.base() + "/pages/games", shadowOf(portal).getLastLoadedUrl());
		assertTrue(portal.getSettings().getUserAgentString().endsWith(" ZalvovanS/2.0"));
		// A portal link to a game home on the public site is taken over and opens the in-app game
		// home. That home loads the test server's page for the same game id.
		assertTrue(tapLink(portal, "http://m.zalvovan.net/smart/game/pinball")); // a game's home
		settle();
		assertEquals(host.server.base() + "/pages/game/pinball", shadowOf((WebView) view("nm_game_info_web_view")).getLastLoadedUrl());
		// Back leaves the game home so the tab's navigation buttons can be clicked.
		click("nm_common_head_left_button");

		click("nm_game_navi_button_1");
		// Two of my games: chachacn first with the now-playing text, then pinball. Only the title
		// of the pinball row is pinned.
		assertEquals(2, ((ListView) view("nm_my_game_list")).getCount());
		assertEquals("ChaChaCha | " + string("nm_now_playing"), row("nm_my_game_list", 0));
		assertTrue(row("nm_my_game_list", 1).startsWith("Pinball Star | "));

		click("nm_game_navi_button_2");
		// Pinball, played by 2 buddies, comes before chachacn, played by 1, each with the count
		// format filled in.
		assertEquals("Pinball Star | " + String.format(string("nm_buddy_game_count_format"), 2), row("nm_buddy_game_list", 0));
		assertEquals("ChaChaCha | " + String.format(string("nm_buddy_game_count_format"), 1), row("nm_buddy_game_list", 1));
		ListView buddyGames = view("nm_buddy_game_list");
		// Clicking a buddy game row opens that game's info page.
		shadowOf(buddyGames).performItemClick(0);
		settle();
		assertEquals(host.server.base() + "/pages/game/pinball", shadowOf((WebView) view("nm_game_info_web_view")).getLastLoadedUrl());
	}

	private String cell(LinearLayout board, int index, int id) {
		// Reads the text of the view with this id inside the board child at this index. Index 0
		// holds the newest comment.
		return ((TextView) board.getChildAt(index).findViewById(id)).getText().toString();
	}

	@Test
	public void commentBoardPagesByMoreTakesAndRemovesOwnComments() throws Exception {
		String lin = user("1002", "Lin");
		// Twenty comments, "comment 1" to "comment 20", go in from user 1002 on chachacn in this
		// order.
		for (int i = 1; i <= 20; i++) {
			host.server.community.comment("chachacn", lin, "comment " + i);
		}
		openDashboard(0);
		// The my-home board button opens the game home on its board with the navigation bar
		// hidden, unlike the directly opened info page.
		click("nm_myhome_game_board_button");
		assertEquals(View.GONE, ((View) view("nm_game_home_navi_layout")).getVisibility());
		LinearLayout board = view("nm_game_board_content_root");
		assertEquals(16, board.getChildCount()); // 15 comments, newest first, and "more"
		assertEquals("comment 20", cell(board, 0, R.id.nm_content_text_view));
		assertEquals("Lin", cell(board, 0, R.id.nm_nickname_text_view));
		assertEquals(string("nm_more"), ((TextView) board.getChildAt(15)).getText().toString());
		// "More" fetches the remaining five. The 15 comments plus the more row (16 children)
		// become 20 comments with no more row, and comment 1 is last.
		board.getChildAt(15).performClick();
		settle();
		assertEquals(20, board.getChildCount());
		assertEquals("comment 1", cell(board, 19, R.id.nm_content_text_view));

		((TextView) view("nm_game_board_message_edit_text")).setText("Who wants a rematch?");
		click("nm_game_board_send_button");
		// The sent comment goes to the top. The remove button shows only on the own comment, so it
		// is hidden on the next row, which is user 1002's.
		assertEquals("Who wants a rematch?", cell(board, 0, R.id.nm_content_text_view));
		assertEquals(View.GONE, board.getChildAt(1).findViewById(R.id.nm_remove_button).getVisibility()); // Lin's
		board.getChildAt(0).findViewById(R.id.nm_remove_button).performClick();
		choose(-1);
		// Confirming the removal takes only the new comment away: comment 20 is on top again and
		// the server still holds the 20 seeded comments.
		assertEquals("comment 20", cell(board, 0, R.id.nm_content_text_view));
		assertEquals(20, host.server.community.comments.size());
	}
}
