/*
 * Shows the page from Constants.getStipulationUrl in a JavaScript-enabled WebView under a titled
 * head bar. The page is requested once, in the constructor. The WebView stays invisible while a
 * progress bar tracks loading and is revealed when progress reaches 100. open does nothing, so
 * reopening does not reload. The head bar's left button and the back key close the screen with
 * RESULT_CANCELED.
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
public class ProvisionController extends SingleViewController {

	private HeadManager m_headManager = null;
	private ErrorMessage errorMessageLayout = null;
	private WebView m_webView = null;
	private ProgressBar m_progressForWebView = null;

	public ProvisionController(Activity activity) {
		super(activity, Resources.getLayoutId(activity, "nm_provision"));

		String title = activity.getString(Resources.getResIdByName(activity, "string", "nm_provision"));
		String unableLoadingText = activity.getString(Resources.getResIdByName(activity, "string", "nm_cannot_loading"));

		m_headManager = new HeadManager(getActivity(), Resources.getViewId(activity, "nm_provision_head"));
		m_headManager.setText(title);

		Button prevButton = m_headManager.getTitleLeftButton();
		prevButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				m_headManager.endActivity(getActivity());
				finish(Activity.RESULT_CANCELED);
			}
		});

		errorMessageLayout = new ErrorMessage(getActivity(), Resources.getViewId(activity, "nm_provision_error"));

		m_webView = (WebView)findViewById(Resources.getViewId(activity, "nm_provision_web_view"));
		m_webView.setHorizontalScrollbarOverlay(true);
		m_webView.setVerticalScrollbarOverlay(true);
		m_webView.getSettings().setJavaScriptEnabled(true);
		// Below 100 the bar is shown with the current progress; at 100 the bar is hidden and the
		// WebView shown. The listener reads m_progressForWebView, which is assigned below before
		// loadUrl starts the load.
		m_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					m_progressForWebView.setVisibility(View.GONE);
					m_webView.setVisibility(View.VISIBLE);
				} else {
					m_progressForWebView.setVisibility(View.VISIBLE);
					m_progressForWebView.setProgress(newProgress);
				}
			}
		});

		// Kept invisible so a partly loaded page is not shown before progress reaches 100.
		m_webView.setVisibility(View.INVISIBLE);

		m_progressForWebView = (ProgressBar)findViewById(Resources.getViewId(activity, "nm_provision_progress_bar"));

		// Any exception thrown while starting the load puts the cannot-load text into the error
		// layout. Errors the WebView reports later during loading are not caught here.
		try {
			m_webView.loadUrl(Constants.getStipulationUrl());
		} catch(Exception e) {
			errorMessageLayout.setStatusText(unableLoadingText);
		}
	}

	@Override
	public void open() {
		open(null);
	}

	@Override
	public void open(Bundle bundle) {
	}

	@Override
	public void onBackPressed() {
		m_headManager.endActivity(getActivity());
		finish(Activity.RESULT_CANCELED);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * No menu items are added. Returning true here, and from the two methods below, reports every
	 * menu event as handled.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
}
