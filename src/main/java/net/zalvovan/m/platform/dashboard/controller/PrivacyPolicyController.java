/*
 * Shows the privacy policy page in a WebView under a titled header. All the work is done in the
 * constructor: it hides the view, starts the load, and lets the chrome client reveal the page when
 * progress reaches 100. If the load call throws, an error layout shows the cannot-loading text
 * instead. The back key and the header button both leave through HeadManager.endActivity with
 * RESULT_CANCELED. open and the menu callbacks only return, and no menu items are added.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.layout.HeadManager;
import net.zalvovan.m.platform.dashboard.util.ErrorMessage;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;

@SuppressLint("SetJavaScriptEnabled")
public class PrivacyPolicyController extends SingleViewController
{
	private HeadManager m_headManager = null;
	private ErrorMessage errorMessageLayout = null;
	private WebView m_webView = null;
	private ProgressBar m_progressForWebView = null;

	public PrivacyPolicyController(Activity activity)
	{
		super(activity, Resources.getLayoutId(activity, "nm_privacy_policy"));

		final String privacyPolicy = activity.getString(Resources.getResIdByName(activity, "string", "nm_privacy_policy"));
		final String cannotLoading = activity.getString(Resources.getResIdByName(activity, "string", "nm_cannot_loading"));

		m_headManager = new HeadManager(getActivity(), Resources.getViewId(activity, "nm_privacy_policy_head"));
		m_headManager.setText(privacyPolicy);

		Button prevButton = m_headManager.getTitleLeftButton();
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{ 
				m_headManager.endActivity(getActivity());
				finish(Activity.RESULT_CANCELED);
			}
		});

		errorMessageLayout = new ErrorMessage(getActivity(), Resources.getViewId(activity, "nm_privacy_policy_error"));

		m_webView = (WebView)findViewById(Resources.getViewId(activity, "nm_privacy_policy_web_view"));
		m_webView.setHorizontalScrollbarOverlay(true);
		m_webView.setVerticalScrollbarOverlay(true);
		m_webView.getSettings().setJavaScriptEnabled(true);
		// Progress below 100 shows and moves the bar. At 100 the bar is hidden and the page
		// becomes visible.
		m_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				if(progress == 100) {
					m_progressForWebView.setVisibility(View.GONE);
					m_webView.setVisibility(View.VISIBLE);
				} else {
					m_progressForWebView.setVisibility(View.VISIBLE);
					m_progressForWebView.setProgress(progress);
				}
			}
		});
		// Hidden after the chrome client is attached, and onProgressChanged makes it visible again
		// at 100.
		m_webView.setVisibility(View.INVISIBLE);

		// Assigned before loadUrl, which is the first point where the chrome client can call back
		// and use it.
		m_progressForWebView = (ProgressBar)findViewById(Resources.getViewId(activity, "nm_privacy_policy_progress_bar"));

		// Only an exception thrown by getPolicyUrl or loadUrl itself reaches this catch. Errors
		// the WebView reports later during the page load do not pass through here.
		try {
			m_webView.loadUrl(Constants.getPolicyUrl());
		} catch (Exception e) {
			errorMessageLayout.setStatusText(cannotLoading);
		}
	}

	@Override
	public void open() { open(null); }
	@Override
	public void open(Bundle bundle)
	{
		//do nothing
	}

	@Override
	public void onBackPressed()
	{
		m_headManager.endActivity(getActivity());
		finish(Activity.RESULT_CANCELED);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true with the menu left empty, since no items are added.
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
		return true;
	}
}
