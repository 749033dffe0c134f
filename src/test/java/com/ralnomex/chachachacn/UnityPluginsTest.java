/*
 * Exercises UnityPlugins under Robolectric: setUp empties the static UnityPlayer and
 * DispatcherImpl lists, sets qid to 1001, launches CustomUnityPlayerActivity through Host and
 * takes its static plugins field. Tests call plugin methods, run host.settle() before checking,
 * and read answers by Unity method name from UnityPlayer.messages, along with DispatcherImpl's
 * records and the requests host.server logged. Most tests begin with initialize(), which expects
 * one AreadyLogin and empties the message list.
 */
package com.ralnomex.chachachacn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.platform.banner.NMBanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.Host;

/** The plug-in as Unity calls it: UnityPlugins on CustomUnityPlayerActivity, answers read from the Unity stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UnityPluginsTest {
	private Host host;
	private UnityPlugins plugins;

	@Before
	public void setUp() throws Exception {
		// These lists are static and would keep an earlier test's entries; qid 1001 is the account
		// the sign-in checks expect unless a test nulls it.
		UnityPlayer.messages.clear();
		DispatcherImpl.friends.clear();
		DispatcherImpl.contacts.clear();
		DispatcherImpl.sent.clear();
		DispatcherImpl.scores.clear();
		DispatcherImpl.qid = "1001";
		// Resets the server user token held by UserInfo so none carries over between tests.
		UserInfo.setServerusertoken(null);
		host = new Host(RuntimeEnvironment.getApplication());
		host.launch(CustomUnityPlayerActivity.class);
		// Read only after launch, since plugins is a static field of the launched activity.
		plugins = CustomUnityPlayerActivity.plugins;
	}

	@After
	public void tearDown() {
		host.stop();
		DispatcherImpl.qid = null;
	}

	/** The messages Unity got for this method, in order. */
	private static List<String> sent(String method) {
		List<String> found = new ArrayList<String>();
		// Each message is an array: index 1 names the Unity method and index 2 holds the payload,
		// which is what the returned list collects.
		for (String[] message : UnityPlayer.messages) {
			if (message[1].equals(method)) {
				found.add(message[2]);
			}
		}
		return found;
	}

	/**
	 * Common start for most tests: exactly one AreadyLogin must arrive, then the list is cleared
	 * so each test counts only messages caused by its own calls.
	 */
	private void initialize() throws Exception {
		plugins.InitializeZalvovanS();
		host.settle();
		assertEquals(1, sent("AreadyLogin").size());
		UnityPlayer.messages.clear();
	}

	private RelativeLayout customMain() {
		return (RelativeLayout) host.current().findViewById(R.id.custom_main);
	}

	/**
	 * Returns the first NMBanner among custom_main's direct children, or null when there is none.
	 */
	private NMBanner banner() {
		RelativeLayout layout = customMain();
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof NMBanner) {
				return (NMBanner) layout.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void initializeLoadsTheBannerAndSignsInPersisted() throws Exception {
		plugins.InitializeZalvovanS();
		host.settle();

		assertEquals(1, sent("AreadyLogin").size());
		assertTrue(sent("FailedInitialize").isEmpty());
		assertNotNull(banner());
		assertEquals(View.VISIBLE, banner().getVisibility());
		// The cn joins 360 and the qid from setUp with a dash: qid 1001 gives 360-1001.
		assertEquals("360-1001", UserInfo.getCn());
		assertEquals(1, host.server.requests("/profile/v2-1/access/").size());
	}

	@Test
	public void persistedSignInCancelledFailsInitialize() throws Exception {
		DispatcherImpl.qid = null; // no 360 account: the login screen answers a cancel
		plugins.InitializeZalvovanS();
		host.settle();

		// The list holds one payload, the code 69635, so it prints as [69635].
		assertEquals("[69635]", sent("FailedInitialize").toString());
		assertTrue(sent("AreadyLogin").isEmpty());
	}

	@Test
	public void loginThenLogout() throws Exception {
		initialize();
		plugins.Login();
		host.settle();
		assertEquals(1, sent("SucceedLogin").size());
		assertEquals(plugins.GetZalvovanSAccessToken(), sent("SucceedLogin").get(0));
		assertTrue(host.server.sign.sessions.size() >= 1);

		plugins.Logout();
		host.settle();
		assertEquals(1, sent("SucceedLogout").size());
	}

	@Test
	public void localUserCarriesProfileAndCn() throws Exception {
		initialize();
		plugins.LocalUser();
		host.settle();

		JSONObject user = new JSONObject(sent("SucceedGetUserInfo").get(0));
		assertEquals("1001", user.getString("id"));
		assertEquals("360-1001", user.getString("cn"));
	}

	@Test
	public void friendsInvitationsMessagesAndScores() throws Exception {
		// Twenty-five friends with qids 2000 to 2024 give one full page and one partial page
		// below.
		for (int i = 0; i < 25; i++) {
			DispatcherImpl.friends.add(new JSONObject().put("qid", String.valueOf(2000 + i)).put("nick", "f" + i));
			host.server.sign.channelUser("360", String.valueOf(2000 + i)); // they play the game: platform users
		}
		DispatcherImpl.contacts.add(new JSONObject().put("name", "Zhao").put("phone", "13800000001"));
		initialize();

		plugins.AppFriendList();
		host.settle();
		JSONArray pages = new JSONObject(sent("SuccessAppFriendList").get(0)).getJSONArray("app_friends_info");
		// 25 friends split into pages of 20 and 5; the last entry of the second page, index 4, is
		// the 25th friend, qid 2024, with cn 360-2024.
		assertEquals(2, pages.length());
		assertEquals(20, pages.getJSONObject(0).getJSONArray("data").length());
		JSONObject last = pages.getJSONObject(1).getJSONArray("data").getJSONObject(4);
		assertEquals("2024", last.getString("qid"));
		assertEquals("360-2024", last.getString("cn"));

		plugins.NoneAppFriendList();
		plugins.InviteFriend("", "13800000001", "come and play");
		plugins.InviteFriend("2001", "", "come and play");
		plugins.SendMessage("2001", "hello", "chat");
		plugins.SendGameScore(1234);
		plugins.AcceptFriend();
		host.settle();

		assertTrue(sent("SuccessNoneAppFriendList").get(0).contains("13800000001"));
		assertEquals(1, sent("SuccessInviteFriend").size());
		// Of the two invitations, one by phone only and one by qid only, one succeeds and the
		// other is refused with this exact payload.
		assertEquals("[InviteFriend Param Error]", sent("FailInviteFriend").toString());
		assertEquals(1, sent("SuccessSendMessage").size());
		// The score 1234 is stored under key 0 and then under the player's qid 1001, boxed as a
		// Long.
		assertEquals(Long.valueOf(1234), DispatcherImpl.scores.get("0").get("1001"));
		assertEquals(2, DispatcherImpl.sent.size()); // the invitation and the message; the bad invitation sends nothing
		assertTrue(sent("UnityLog").toString().contains("AcceptFriendResponse Success"));
	}

	@Test
	public void unpaidPurchasesFailAndRemainingOnesAreConsumed() throws Exception {
		initialize();
		plugins.InitializeIAP();
		host.settle();
		assertEquals(1, sent("SuccessInitializedIAP").size());
		assertTrue(sent("SuccessPurchase").isEmpty()); // nothing remained

		plugins.Purchase("chacha_CN_001", "x", "6", "chacha", "me", "10", "u1", "appid", host.server.base() + "/notify", "17");
		host.settle();
		plugins.PurchaseSendPresent("chacha_CN_002", "x", "6", "chacha", "me", "10", "u1", "appid", host.server.base() + "/notify", "18", "friend");
		host.settle();
		assertEquals(1, sent("FailPurchase").size());
		assertEquals(1, sent("FailPurchaseSendPresent").size());
		assertTrue(sent("SuccessPurchase").isEmpty());
		assertTrue(sent("SuccessPurchaseSendPresent").isEmpty());
		// loadTransactions answers null, not an empty list, when no transaction is saved.
		assertEquals(null, DataManager.loadTransactions(host.app));

		// A purchase left from an earlier run is consumed and reported.
		DataManager.saveTransaction(host.app, new PurchaseImpl(19, "chacha_CN_003", "19"));
		plugins.GetReaminTransactions();
		host.settle();
		assertEquals(1, sent("SuccessPurchase").size());
		// Reporting the saved purchase also removed it, so the load is null again.
		assertEquals(null, DataManager.loadTransactions(host.app));
	}

	@Test
	public void bannerShowsAndHides() throws Exception {
		initialize();
		NMBanner banner = banner();
		plugins.hideBanner();
		host.settle();
		// Any state but VISIBLE passes, so hiding may use either INVISIBLE or GONE.
		assertTrue(banner.getVisibility() != View.VISIBLE);
		plugins.showBanner();
		host.settle();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void webViewAndAlertDialog() throws Exception {
		String url = host.server.base() + "/pages/notice";
		plugins.createWebView(10, 20, 300, 200, url);
		host.settle();
		WebView web = null;
		for (int i = 0; i < customMain().getChildCount(); i++) {
			if (customMain().getChildAt(i) instanceof WebView) {
				web = (WebView) customMain().getChildAt(i);
			}
		}
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The second argument, 20, becomes the top margin inside custom_main.
		assertEquals(20, ((RelativeLayout.LayoutParams) web.getLayoutParams()).topMargin);
		plugins.destroyWebView(url);
		host.settle();
		assertEquals(null, web.getParent());

		// Per button the arguments are a label, then Shop, then the method name that a click sends
		// to Unity.
		plugins.systemAlertDialog("t", "m", "Yes", "Shop", "OnYes", "No", "Shop", "OnNo");
		host.settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A second dialog is opened because the first was dismissed by its click; getLatestDialog
		// returns the newer one.
		plugins.systemAlertDialog("t", "m", "Yes", "Shop", "OnYes", "No", "Shop", "OnNo");
		host.settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.settle();
		assertEquals(1, sent("OnYes").size());
		assertEquals(1, sent("OnNo").size());
	}

	@Test
	public void deviceAndAppInfo() throws Exception {
		initialize();
		assertEquals("1.0", plugins.getAppVersion());
		// The client id is compared with the resource id number as text, not with the string
		// resource's value.
		assertEquals(String.valueOf(R.string.client_id), plugins.GetZalvovanSClientID());
		assertNotNull(plugins.GetZalvovanSAccessToken());
		String uuid = plugins.getUUID();
		assertEquals(uuid, plugins.getUUID());
		// The secret key is the SHA-1 of the UUID followed by a fixed suffix, using the default
		// charset, so it is 20 bytes long.
		byte[] expected = MessageDigest.getInstance("SHA-1").digest((uuid + "bkMake19790524").getBytes());
		assertArrayEquals(expected, plugins.getSystemSecretKey());
		float density = host.app.getResources().getDisplayMetrics().density;
		// Density conversions truncate: at density 2.0, 301 pixels give 150 dp and 150 dp give 300
		// pixels.
		assertEquals((int) (301 / density), UnityPlugins.DPFromPixel(301));
		assertEquals((int) (150 * density), UnityPlugins.PixelFromDP(150));

		// checkHack returns an empty string before the package below is installed and that
		// package's name after.
		assertEquals("", plugins.checkHack());
		PackageInfo cheat = new PackageInfo();
		cheat.packageName = "com.aqua.gg";
		cheat.applicationInfo = new ApplicationInfo();
		cheat.applicationInfo.packageName = cheat.packageName;
		cheat.applicationInfo.processName = cheat.packageName;
		shadowOf(host.app.getPackageManager()).installPackage(cheat);
		assertEquals("com.aqua.gg", plugins.checkHack());
	}

	@Test
	public void pushMessageBecomesANotificationThatOpensTheGame() throws Exception {
		initialize();
		assertTrue(host.push("Gift", "A gift is waiting"));

		NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 340 carries the pushed title and text, and its content intent opens
		// CustomUnityPlayerActivity.
		Notification notification = shadowOf(manager).getNotification(340);
		assertEquals("Gift", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("A gift is waiting", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(CustomUnityPlayerActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// Clearing first means the next lookup can only find the second push; a null title still
		// produces a notification with the text.
		manager.cancelAll();
		assertTrue(host.push(null, "No title"));
		assertEquals("No title", shadowOf(manager).getNotification(340).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
