/*
 * Shows a game's info page in a JavaScript-enabled WebView, loaded from Constants.getGameUrl with
 * the "nm_game_code" intent extra. The view stays hidden until loading reaches 100% with no error.
 * Store links and "://start" links are intercepted: before a store opens, the code checks whether
 * the game is the one now running or is already installed, and if so shows a dialog instead. A
 * launch dialog can then start the installed package recorded in m_packageName. The client
 * callbacks and open() share isWebViewLoaded and m_loadFailed, so a page that loaded is not
 * reloaded, while a failed one is tried again on the next open or activity result.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.List;

import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;

@SuppressLint("SetJavaScriptEnabled")
public class GameInfoController extends SingleViewController {
	/**
	 * Shows the cannot-load status text when the page reports an error.
	 */
	private ErrorMessage errorManager = null;
	private WebView m_webView = null;
	private ProgressBar m_progressForWebView = null;
	
	/**
	 * Game whose page is shown; read from the intent as the constructor's last step and used for
	 * both the URL and the dialogs.
	 */
	private String m_gameCode = ""; 
	/**
	 * Package found installed by isInstalledGame and started by the launch dialogs; it stays empty
	 * until a probe succeeds.
	 */
	private String m_packageName = "";
	
	/**
	 * True once a load has finished without error; open() loads only while this is false.
	 */
	private boolean isWebViewLoaded = false;
	
	/**
	 * Set when the current load reports an error; cleared when open() starts a new load.
	 */
	private boolean m_loadFailed = false;
	
	public GameInfoController(Activity activity) {
		super(activity);
		
		// The dialog strings are resolved once here and captured by the WebView client's
		// callbacks.
		final String Confirm = activity.getString( Resources.getResIdByName(activity, "string", "nm_confirm") );
		final String Cancel = activity.getString( Resources.getResIdByName(activity, "string", "nm_cancel") );
		final String CannotLoading = activity.getString( Resources.getResIdByName(activity, "string", "nm_cannot_loading") );
		final String NowPlayingGame = activity.getString( Resources.getResIdByName(activity, "string", "nm_now_playing_game") );
		final String AlreadyInstalledGame = activity.getString( Resources.getResIdByName(activity, "string", "nm_already_installed_game") );
		
		m_webView = (WebView)findViewById( Resources.getViewId(activity, "nm_game_info_web_view") );
		m_webView.setVerticalScrollBarEnabled( false );
		// Stays hidden until onProgressChanged sees 100% with no error, so a partly loaded page or
		// an error page is never revealed.
		m_webView.setVisibility( View.INVISIBLE );
		
		m_webView.getSettings().setNeedInitialFocus( false );
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.setWebViewClient( new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every branch except a plain link stops the WebView from navigating; only URLs
				// with no store scheme and no "://start" load in place.
				boolean bOverride = true;

				// Matching is by substring, so a scheme anywhere in the URL counts. In each store
				// branch, isInstalledGame runs only when isCurrentGame is false; either one being
				// true shows its dialog and leaves the page unchanged.
				if (url.contains("tstore://")) {
					if( isCurrentGame() || isInstalledGame() ) return true;
					openStore(url, "t");
				} else if (url.contains("ozstore://")) {
					if( isCurrentGame() || isInstalledGame() ) return true;
					openStore(url, "oz");
				} else if (url.contains("market://")) {
					if( isCurrentGame() || isInstalledGame() ) return true;
					openStore(url, "market");
				} else if (url.contains("market.olleh.com") || url.contains("cstore://")) {
					if( isCurrentGame() || isInstalledGame() ) return true;
					openStore(url, "olleh");
				} else {
					// 커스텀 URL 스키마 ("://start") 처리
					if( url.contains("://start") ) {
						String gameCode = url.replace("://start", "").substring(3);
						// If the code is the game now running, the now-playing notice is shown;
						// any other code gets the installed-game dialog, built from m_gameCode and
						// m_packageName.
						if( gameCode.equals( Manager.getGameCode() ) ) {
							String gameName = Dashboard.getGameTitle( gameCode );
							String message = String.format(NowPlayingGame, gameName);
	
							Dialog dialog = new AlertDialog.Builder( getActivity() ).setMessage(message)
									.setPositiveButton(Confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create();
							dialog.show();
						} else {
							String gameName = Dashboard.getGameTitle( m_gameCode );
							String message = String.format(AlreadyInstalledGame, gameName, gameName);

							Dialog dialog = new AlertDialog.Builder( getActivity() ).setMessage(message)
									.setPositiveButton(Confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Activity activity = getActivity(); 
											Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(m_packageName);
											// A null launch intent starts nothing, and the dialog
											// is still dismissed.
											if( launchIntent != null ) activity.startActivity( launchIntent );
											dialog.dismiss();
										}
									})
									.setNegativeButton(Cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create();
							dialog.show();
						}
					} else {
						bOverride = false;
					}
				}
				
				return bOverride;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				// Hiding the bar and the page, and clearing isWebViewLoaded, leaves open() free to
				// load again later.
				m_progressForWebView.setVisibility(View.GONE);
				
				errorManager.setStatusText(CannotLoading);
				view.setVisibility(View.INVISIBLE);
				isWebViewLoaded = false;
				// Without this flag, onProgressChanged would reveal the error page once progress
				// reached 100.
				m_loadFailed = true;
			}
		});
		m_webView.setWebChromeClient( new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 100 marks the end of a load; below that, the bar is shown with the current
				// percentage.
				if( newProgress == 100 ) {
					m_progressForWebView.setVisibility(View.GONE);
					if( !m_loadFailed ) {
						m_webView.setVisibility(View.VISIBLE);
						isWebViewLoaded = true;
					}
				} else {
					m_progressForWebView.setVisibility(View.VISIBLE);
					m_progressForWebView.setProgress( newProgress );
				}
			}
		});
		WebSettings webSettings = m_webView.getSettings();
		// Keeps the default user agent and appends " ZalvovanS/1.0", which the loaded pages
		// receive.
		StringBuffer stringBuffer = new StringBuffer( webSettings.getUserAgentString() );
		stringBuffer.append(" ZalvovanS/1.0");
		webSettings.setUserAgentString( stringBuffer.toString() );
		
		
		m_progressForWebView = (ProgressBar)findViewById( Resources.getViewId(activity, "nm_game_info_progress_bar") );
		errorManager = new ErrorMessage(activity, Resources.getViewId(activity, "nm_game_info_error"));
		
		m_gameCode = getIntent().getStringExtra("nm_game_code");
	}

	@Override
	public void open() {
		open( null );
	}
	
	@Override
	public void open(Bundle bundle) {
		// A page already loaded is kept as it is; otherwise the failure flag is cleared before the
		// game URL is requested again.
		if( !isWebViewLoaded ) {
			m_loadFailed = false;
			this.m_webView.loadUrl( Constants.getGameUrl(m_gameCode) );
		}
	}
	
	/**
	 * Returns true, after showing a now-playing dialog, only when the running game's code equals
	 * m_gameCode; otherwise it returns false and shows nothing.
	 */
	private boolean isCurrentGame() {
		boolean res = true;
		
		String gameCode = Manager.getGameCode();
		Activity activity = getActivity();
		
		String Confirm = activity.getString( Resources.getResIdByName(activity, "string", "nm_confirm") );
		final String NowPlayingGame = activity.getString( Resources.getResIdByName(activity, "string", "nm_now_playing_game") );

		if( gameCode.equals(m_gameCode) ) {
			String gameName = Dashboard.getGameTitle(m_gameCode);
			String message = String.format(NowPlayingGame, gameName);

			Dialog dialog = new AlertDialog.Builder( getActivity() ).setMessage(message)
					.setPositiveButton(Confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		} else { 
			res = false;
		}
		return res;
	}

	private boolean isInstalledGame() {
		boolean bFound = false;
		
		// Every candidate package is probed, and getApplicationInfo throws NameNotFoundException
		// for an absent one, which is skipped. If several are installed, m_packageName ends as the
		// last one in list order.
		List<String> packages = Constants.getPackageName(m_gameCode);
		for (int i=0; i<packages.size(); i++) {
			try{
				Activity activity = getActivity();
				PackageManager packageManager = activity.getPackageManager();
				packageManager.getApplicationInfo(packages.get(i), 0);
				bFound = true;
				m_packageName = packages.get(i);
			} catch(PackageManager.NameNotFoundException e) {}
		}

		Activity activity = getActivity();
		final String Confirm = activity.getString( Resources.getResIdByName(activity, "string", "nm_confirm") );
		final String Cancel = activity.getString( Resources.getResIdByName(activity, "string", "nm_cancel") );
		final String AlreadyInstalledGame = activity.getString( Resources.getResIdByName(activity, "string", "nm_already_installed_game") );

		// The dialog offers to launch the found package or to cancel; the method returns whether
		// any candidate was found.
		if( bFound ) {
			String gameName = Dashboard.getGameTitle( m_gameCode );
			String message = String.format(AlreadyInstalledGame, gameName, gameName);

			Dialog dialog = new AlertDialog.Builder( getActivity() ).setMessage(message)
					.setPositiveButton(Confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Activity activity = getActivity(); 
							Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(m_packageName);
							if( launchIntent != null ) activity.startActivity( launchIntent );
							dialog.dismiss();
						}
					})
					.setNegativeButton(Cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		}
		return bFound;
	}
	
	private void openStore(String url, String appStoreType) {
		Activity activity = getActivity();
		String Confirm = activity.getString( Resources.getResIdByName(activity, "string", "nm_confirm") );
		String NO_APP_STORE = activity.getString( Resources.getResIdByName(activity, "string", "nm_no_app_store") );

		// If a store of that type is installed, the URL opens as an ACTION_VIEW intent; otherwise
		// a dialog names the store that is missing.
		if( Dashboard.isInstalledStore( appStoreType ) ) {
			Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(url) );
			startActivity(intent);
		} else {
			String message = String.format(NO_APP_STORE, Constants.getAppStoreName(appStoreType));
					
			Dialog dialog = new AlertDialog.Builder( getActivity() ).setMessage(message)
					.setPositiveButton(Confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
			dialog.show();
		}		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Coming back from another activity reruns open(), which reloads only if the page has not
		// loaded successfully.
		open();
	}

	@Override
	public void onBackPressed() {
		
	}
	
	public void update(Bundle bundle) {
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Context context = getContext();
		String EXIT = context.getString( Resources.getResIdByName(context, "string", "nm_back_to_game") );
		
		// Adds the single back-to-game item; onOptionsItemSelected closes the dashboard whichever
		// item is chosen.
		menu.add(0, 0, 0, EXIT);

		menu.getItem(0).setIcon(
				Resources.getDrawableId(context, "nm_menu_icon_exit") 
				);
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Dashboard.close(getActivity());

		return true;
	}
}
