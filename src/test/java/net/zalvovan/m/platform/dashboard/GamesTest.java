package net.zalvovan.m.platform.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import net.zalvovan.m.platform.dashboard.controller.GameHomeController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.SignedIn;

/** Games: a game's home (its info page and its comment board) and the games tab. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest extends SignedIn {

	@Test
	public void gameInfoPageHandsStoreAndStartLinksOn() throws Exception {
		GameHomeController.goHome(host.current(), GameHomeController.INFO, "pinball");
		host.settle();
		WebView web = view("nm_game_info_web_view");
		assertEquals(host.server.base() + "/pages/game/pinball", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getUserAgentString().endsWith(" ZalvovanS/1.0"));
		assertEquals(View.VISIBLE, ((View) view("nm_game_home_navi_layout")).getVisibility());

		assertTrue(tapLink(web, "market://details?id=com.ralnomex.pinball")); // the store opens
		Intent store = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ralnomex.pinball", store.getDataString());
		assertTrue(tapLink(web, "nm-chachacn://start")); // the game being played
		assertEquals(String.format(string("nm_now_playing_game"), Dashboard.getGameTitle("chachacn")), shadowOf(dialog()).getMessage().toString());
		assertTrue(!tapLink(web, host.server.base() + "/pages/games")); // other pages load in place
	}
}
