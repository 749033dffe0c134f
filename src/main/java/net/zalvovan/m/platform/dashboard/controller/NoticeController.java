/*
 * Shows a notice web page under a titled header. The constructor sets up the WebView, keeps it
 * hidden and starts loading the notice URL at once. A progress bar follows the load, and the page
 * is revealed only when progress reaches 100. open, update and onActivityResult leave the page as
 * it is, so the page is not reloaded after construction. The header's left button and the back key
 * both leave through HeadManager.endActivity with RESULT_CANCELED, and the one menu item closes
 * the dashboard.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.dashboard.layout.HeadManager;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;

@SuppressLint("SetJavaScriptEnabled")
public class NoticeController extends SingleViewController
{
	private HeadManager m_headManager	= null;
	private WebView m_webView = null;
	private ProgressBar m_progressForWebView = null;

	public NoticeController(Activity activity)
	{
		super(activity, Resources.getLayoutId(activity, "nm_setup_notice"));

		final String notice = activity.getString(Resources.getResIdByName(activity, "string", "nm_notice"));

		m_webView = (WebView)findViewById(Resources.getViewId(activity, "nm_setup_notice_web_view"));
		m_webView.setHorizontalScrollbarOverlay(true);
		m_webView.setVerticalScrollbarOverlay(true);
		// Stays invisible until the chrome client reports 100 percent, so a half-loaded page is
		// never shown.
		m_webView.setVisibility(View.INVISIBLE);
		m_webView.getSettings().setNeedInitialFocus(false);
		// JavaScript is enabled for the loaded pages, which is why the class carries the
		// SetJavaScriptEnabled lint suppression.
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				// Any value below 100 shows the bar and moves it, and 100 hides it and reveals the
				// page. m_progressForWebView is assigned further down, but still before loadUrl
				// starts the load that fires this callback.
				if(progress == 100) {
					m_progressForWebView.setVisibility(View.GONE);
					m_webView.setVisibility(View.VISIBLE);
				} else {
					m_progressForWebView.setVisibility(View.VISIBLE);
					m_progressForWebView.setProgress(progress);
				}
			}
		});
		m_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every link that is followed loads in this same WebView rather than being handed
				// to another app. Returning true tells the WebView the navigation was handled
				// here.
				view.loadUrl(url);
			    return true;
			}
		});

		m_progressForWebView = (ProgressBar)findViewById(Resources.getViewId(activity, "nm_setup_notice_progress_bar"));

		m_headManager = new HeadManager(getActivity(), Resources.getViewId(activity, "nm_setup_notice_head"));
		// The header title is the localized notice string read above.
		m_headManager.setText(notice);

		Button prevButton = m_headManager.getTitleLeftButton();
		prevButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The header button and the back key both close through endActivity and then
				// finish(Activity.RESULT_CANCELED).
				m_headManager.endActivity(getActivity());
				finish(Activity.RESULT_CANCELED);
			}
		});

		// Loading starts at construction rather than in open, so the page is fetched once for each
		// controller instance.
		m_webView.loadUrl(Constants.getNoticeUrl());
	}

	@Override
	public void open() { open(null); }
	@Override
	public void open(Bundle bundle) { update(bundle); }

	@Override
	public void onBackPressed()
	{
		m_headManager.endActivity(getActivity());
		finish(Activity.RESULT_CANCELED);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { open(); }

	public void update(Bundle bundle) {}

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
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Dashboard.close(getActivity());
		return true;
	}
}
