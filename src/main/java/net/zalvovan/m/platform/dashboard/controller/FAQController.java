/*
 * Shows the FAQ page in a WebView below a header that has a back button. The constructor does all
 * setup and starts loading the page, so update and open add nothing further. The WebView stays
 * hidden, with a progress bar shown instead, until page progress reaches 100. The header back
 * button and the device back key both end the activity through HeadManager and finish with
 * RESULT_CANCELED.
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

/**
 * Silences the lint warning raised by setJavaScriptEnabled(true) below.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FAQController extends SingleViewController {

    private HeadManager m_headManager                 = null;
    private WebView     m_webView                     = null;
    private ProgressBar m_progressForWebView          = null;

    public FAQController(Activity activity) {
        super(activity, Resources.getLayoutId(activity, "nm_setup_faq"));

        String faq = activity.getString(Resources.getResIdByName(activity, "string", "nm_faq"));
        
        m_webView = (WebView) findViewById(Resources.getViewId(activity, "nm_setup_faq_web_view"));
        m_webView.setHorizontalScrollbarOverlay(true);
        m_webView.setVerticalScrollbarOverlay(true);
        // Hidden until loading finishes, so a half-drawn page is never shown; the chrome client
        // makes it visible.
        m_webView.setVisibility(View.INVISIBLE);
        m_webView.getSettings().setNeedInitialFocus(false);
        m_webView.getSettings().setJavaScriptEnabled(true);
        // This client uses m_progressForWebView, which is assigned further down. That assignment
        // happens before loadUrl at the end of the constructor starts the page.
        m_webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {

                // At 100 the page is fully loaded: the bar is removed from layout and the page is
                // shown. Any lower value keeps the bar visible and updates its position.
                if (progress == 100) {
                    m_progressForWebView.setVisibility(View.GONE);
                    m_webView.setVisibility(View.VISIBLE);
                } else {
                    m_progressForWebView.setVisibility(View.VISIBLE);
                    m_progressForWebView.setProgress(progress);
                }

            }
        });
        
        // Loading each link in this view and returning true keeps navigation inside the WebView
        // rather than handing the link to another app.
        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // redirect this web view so that they *do not* open up a separate browser
                view.loadUrl(url);
                
                return true;
            }
            
        });
        
        m_progressForWebView = (ProgressBar) findViewById(Resources.getViewId(activity, "nm_setup_faq_progress_bar"));
        
        // The header title is the localized FAQ string loaded above.
        m_headManager = new HeadManager(getActivity(), Resources.getViewId(activity, "nm_setup_faq_head")) ;
        m_headManager.setText(faq);
        Button prevButton = m_headManager.getTitleLeftButton();
        prevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does the same as onBackPressed, so the header button and the back key leave the
                // screen the same way.
                m_headManager.endActivity(getActivity());
                finish(Activity.RESULT_CANCELED);
            }

        });
        // The page is loaded once, here. open and update do not reload it.
        m_webView.loadUrl(Constants.getFAQUrl());
    }

    @Override
    public void open() {
        open(null);
    }

    @Override
    public void open(Bundle arguments) {
        update(arguments);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ends in the empty update, so returning from another activity does not change the page.
        open();
    }

    @Override
    public void onBackPressed() {
        m_headManager.endActivity(getActivity());
        finish(Activity.RESULT_CANCELED);
    }

    /**
     * Left empty because all setup, including loading the page, happens in the constructor.
     */
    public void update(Bundle arguments) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Context context = getContext();
        String backToGame = context.getString(Resources.getResIdByName(context, "string", "nm_back_to_game"));
        menu.add(0, 0, 0, backToGame);
            
        menu.getItem(0).setIcon(Resources.getDrawableId(context, "nm_menu_icon_exit"));
            
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item closes the whole dashboard. Only one item exists, added in
        // onCreateOptionsMenu.
        Dashboard.close(getActivity());
        return true;
    }

}
