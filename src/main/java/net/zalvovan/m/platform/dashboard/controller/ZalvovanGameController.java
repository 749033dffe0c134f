/*
 * Hosts the mobile game portal in a WebView and turns certain links from it into native actions:
 * opening a game's home screen, opening store links, or launching an installed game. Before each
 * load, setCookie checks which listed games are installed and records an installed package for
 * each game code. It then sends the installed codes and the target market to the portal as
 * cookies. Two flags track the load: a reported error stops the page from being revealed at 100
 * percent, and open reloads only while no load has succeeded. The single menu item closes the
 * dashboard.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.IDashboardEnvironment;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.network.data.gamemaster.GameMaster;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;

@SuppressLint("SetJavaScriptEnabled")
public class ZalvovanGameController extends SingleViewController
{
	private ErrorMessage errorManager = null;
	private WebView m_webView = null;
	private ProgressBar m_progressForWebView = null;
	/**
	 * Set to true only when progress reaches 100 with no error recorded, and while it is true,
	 * open skips reloading.
	 */
	private boolean isWebViewLoaded = false;
	/**
	 * Set by onReceivedError and reset by open before each load, so a failed load keeps the page
	 * hidden even when progress later reaches 100.
	 */
	private boolean isLoadingFailure = false;
	/**
	 * Maps a game code to an installed package name. setCookie fills it and start links read it to
	 * launch a game, and entries are only ever added.
	 */
	private HashMap<String, String> m_mapPackageName = new HashMap<String, String>();

	public ZalvovanGameController(Activity activity)
	{
		super(activity);

		final String confirm = activity.getString(Resources.getResIdByName(activity, "string", "nm_confirm"));
		final String cannotLoading = activity.getString(Resources.getResIdByName(activity, "string", "nm_cannot_loading"));
		final String nowPlayingGame = activity.getString(Resources.getResIdByName(activity, "string", "nm_now_playing_game"));

		m_webView = (WebView)findViewById(Resources.getViewId(activity, "nm_zalvovan_game_web_view"));
		m_webView.setVerticalScrollBarEnabled(false);
		m_webView.setVisibility(View.INVISIBLE);
		m_webView.getSettings().setNeedInitialFocus(false);
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				boolean bParsed = true;
				// The checks run in this order and the first match wins, so a URL matching several
				// patterns takes the earliest branch.
				String parseParentUrl = "zalvovan.net/smart/game/";
				int urlIndex = url.indexOf(parseParentUrl);
				if (urlIndex != -1) { // parse
					int gameCodeIndex = urlIndex + parseParentUrl.length();
					// Everything after the marker becomes the game code, query text included;
					// ".../smart/game/G01" gives "G01".
					String gameCode = url.substring(gameCodeIndex);
					
					GameHomeController.goHome(getActivity(), GameHomeController.INFO, gameCode);	
					Dashboard.sendRDCode(Constants.RD_COMMON_GAME_HOME);
				} else if (url.contains("tstore://")) {
					openStore(url, "t");
				} else if (url.contains("ozstore://")) {
					openStore(url, "oz");
				} else if (url.contains("market://")) {
					openStore(url, "market");
				} else if (url.contains("market.olleh.com") || url.contains("cstore://")) {
					openStore(url, "olleh");
				} else if (url.contains("://start")) {
					String gameCode = url.replace("://start", "").substring(3);

					// If the code is the game already running, the player only gets an alert
					// naming it; any other game is launched through its recorded package.
					if (gameCode.equals(Manager.getGameCode())) {
						String gameTitle = Dashboard.getGameTitle(gameCode);

						String message = String.format(nowPlayingGame, gameTitle);
						Dialog alertDialog = new AlertDialog.Builder(getActivity())
						.setMessage(message)
						.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.create();

						alertDialog.show();
					} else {

						String packageName = m_mapPackageName.get(gameCode);
						Activity activity = getActivity();
						// When there is no recorded package or no launch intent, nothing happens,
						// yet the link is still reported as handled.
						if (packageName != null) {
							Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
							if (launchIntent != null) {
								activity.startActivity(launchIntent);
							}
						}
					}
				} else {
					// Any other URL returns false, so the WebView loads it itself.
					bParsed = false;
				}
				
				return bParsed;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);

				m_progressForWebView.setVisibility(View.GONE);
				errorManager.setStatusText(cannotLoading);
				view.setVisibility(View.INVISIBLE);

				isLoadingFailure = true;
				// A later progress value of 100 will not reveal the page, because isLoadingFailure
				// stays true until open resets it.
				isWebViewLoaded = false;
			}
		});

		m_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				if (progress == 100) {
					if (!isLoadingFailure) {
						m_progressForWebView.setVisibility(View.GONE);
						m_webView.setVisibility(View.VISIBLE);

						isWebViewLoaded = true;
						isLoadingFailure = false;
					}
				} else {
					m_progressForWebView.setVisibility(View.VISIBLE);
					m_progressForWebView.setProgress(progress);
				}
			}
		});

		WebSettings webSettings = m_webView.getSettings();
		StringBuffer userAgent = new StringBuffer(webSettings.getUserAgentString());
		// Every request from this WebView carries the default user agent with this token appended.
		userAgent.append(" ZalvovanS/2.0");
		webSettings.setUserAgentString(userAgent.toString());
		
		// Assigned at the end of the constructor, but loading starts only in open, so the clients
		// never run before it is set.
		m_progressForWebView = (ProgressBar)findViewById(Resources.getViewId(activity, "nm_zalvovan_game_progress_bar"));
		errorManager = new ErrorMessage(activity, Resources.getViewId(activity, "nm_zalvovan_game_error"));
	}

	@Override
	public void open() { open(null); }
	@Override
	public void open(Bundle bundle)
	{
		// Loads only while no page has finished successfully, so after a failure the next open
		// retries, writing the cookies first.
		if (isWebViewLoaded == false) {
			setCookie();
			isLoadingFailure = false;
			// The cookies are written before this call so that the first request already carries
			// them.
			m_webView.loadUrl(Constants.getMobileZalvovanUrl());
		}
	}

	@Override
	public void onBackPressed() {}	// do nothing
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		open();
	}

	private void openStore(String url, String appStoreType)
	{
		final Activity activity = getActivity();
		final String confirm = activity.getString(Resources.getResIdByName(activity, "string", "nm_confirm"));
		final String noAppStore = activity.getString(Resources.getResIdByName(activity, "string", "nm_no_app_store"));

		// Only a store type the dashboard reports as installed gets an ACTION_VIEW intent with the
		// raw URL. For any other type, a dialog names the missing store.
		if (Dashboard.isInstalledStore(appStoreType)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} else {
			String message = String.format(noAppStore, Constants.getAppStoreName(appStoreType));
			Dialog alertDialog = new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
			alertDialog.show();
		}
	}

	private void setCookie()
	{
		// Holds the installed game codes joined with "|", such as "G01|G02", and stays empty when
		// none are installed.
		String gameCodes = "";
		final HashMap<String, GameMaster> mapGame = Dashboard.getGameList();

		if (mapGame != null) {
			final Set<String> keySet = mapGame.keySet();

			for (Iterator<String> iter = keySet.iterator(); iter.hasNext();) {
				String gameCode = iter.next();
				List<String> gamePackageName = Constants.getPackageName(gameCode);

				boolean bFound = false;
				// Every candidate package is probed. The first installed one is kept in the map
				// and later matches never replace it, but any match marks the game as installed.
				for (int i = 0; i < gamePackageName.size(); i++) {
					try {
						Activity activity = getActivity();
						activity.getPackageManager().getApplicationInfo(gamePackageName.get(i), 0);
						bFound = true;
						if (m_mapPackageName.containsKey(gameCode) == false) {
							m_mapPackageName.put(gameCode, gamePackageName.get(i));
						}
					} catch (PackageManager.NameNotFoundException e) {}
				}

				if (bFound) {			// only games installed on this device
					if (gameCodes.equals("") == false) {
						gameCodes += "|";
					}
					gameCodes += gameCode;
				}
			}

			String targetMarket = "";
			IDashboardEnvironment environment = Manager.getDashboardEnvironment();
			// A null target market leaves the cookie value empty.
			if (environment.getTargetMarket() != null) {
				targetMarket = environment.getTargetMarket();
			}

			// Both cookies are scoped to the whole .zalvovan.net domain, not just the portal URL.
			String cookie = "ZalvovanApps=" + gameCodes + "; path=/; domain=" + ".zalvovan.net" + ";";
			String cookieTargetMarkets = "TargetMarkets=" + targetMarket + "; path=/; domain=" + ".zalvovan.net;";
			

			// createInstance must run before the CookieSyncManager.getInstance calls below.
			CookieSyncManager.createInstance(m_webView.getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			
			try {
				Thread.sleep(500);
			} catch (Exception e) {}
			
			// Each cookie is set against the portal URL and synced on its own.
			cookieManager.setCookie(Constants.getMobileZalvovanUrl(), cookie);
			CookieSyncManager.getInstance().sync();
			
			cookieManager.setCookie(Constants.getMobileZalvovanUrl(), cookieTargetMarkets);
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		final Context context = getContext();
		final String backToGame = context.getString(Resources.getResIdByName(context, "string", "nm_back_to_game"));
		
		menu.add(0, 0, 0, backToGame);
		menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));
		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Dashboard.close(getActivity());
		return true;
	}
}
