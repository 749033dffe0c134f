/*
 * Shows one account web page inside a WebView, using the address and header title from the
 * launching intent, and keeps the view hidden until the page finishes loading. The constructor
 * sets up a header back button, a WebViewClient that intercepts a few known links, and a
 * WebChromeClient that drives the progress bar. It also copies the platform's stored cookies into
 * the WebView for the page address. Loading starts only in open(), which skips the request once a
 * load has succeeded. Two flags shared by both clients track success and failure, and a failure
 * offers a retry dialog that reloads the original address.
 */
package net.zalvovan.m.platform.dashboard.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.List;

import net.zalvovan.m.platform.dashboard.activity.PrivacyPolicyActivity;
import net.zalvovan.m.platform.dashboard.activity.ProvisionActivity;
import net.zalvovan.m.platform.dashboard.layout.HeadManager;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.platform.uilib.controller.SingleViewController;

public class AccountWebViewController extends SingleViewController {
    private String url;
    private String title;

    private HeadManager m_headManager = null;

    private WebView m_webView = null;
    private ProgressBar m_progressForWebView = null;
    /**
     * Set only when progress reaches 100 with no error recorded and cleared again by
     * onReceivedError; open() loads the page only while this is false.
     */
    private boolean isWebViewLoaded = false;
    /**
     * Raised by onReceivedError and lowered when the user taps retry, so the 100 percent progress
     * event that follows an error does not reveal the broken page.
     */
    private boolean isLoadingFailure = false;
    /**
     * Holds the last dialog built by onReceivedError, so the progress callback can avoid stacking
     * a second retry dialog on top of it.
     */
    private Dialog m_retryDialog = null;

    @SuppressLint("SetJavaScriptEnabled")
    public AccountWebViewController(final Activity activity) {
        super(activity, Resources.getLayoutId(activity, "nm_account_webview"));

        final String retry = activity.getString(Resources.getResIdByName(activity, "string", "nm_retry"));
        final String retryMessage = activity.getString(Resources.getResIdByName(activity, "string", "nm_cannot_loading_and_retry"));

        final Intent intent = this.getIntent();
        // Both values come straight from the extras and stay null when an extra is absent.
        this.url = intent.getStringExtra("account_webview_url");
        this.title = intent.getStringExtra("acccount_header_title");

        //////////////////////////////////////////////////
        // head 설정
        //////////////////////////////////////////////////
        this.m_headManager = new HeadManager(this.getActivity(), Resources.getViewId(activity, "nm_account_webview_head"));
        this.m_headManager.setText(this.title);
        Button prevButton = this.m_headManager.getTitleLeftButton();
        prevButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_headManager.endActivity(getActivity());
                finish(Activity.RESULT_CANCELED);
            }
        });

        //////////////////////////////////////////////////
        // WebView 설정
        //////////////////////////////////////////////////
        this.m_webView = (WebView)this.findViewById(Resources.getViewId(activity, "nm_account_webview_web_view"));
        this.m_webView.setVerticalScrollBarEnabled(false);
        this.m_webView.setVisibility(View.INVISIBLE);
        this.m_webView.getSettings().setNeedInitialFocus(false);
        this.m_webView.getSettings().setJavaScriptEnabled(true);
        this.m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each matched pattern below consumes the navigation by returning true, so the
                // WebView itself never loads those addresses.
                boolean result = true;
                // Here url is the link being followed and shadows the page-address field; reaching
                // the my-page or sign-in address ends this screen with RESULT_CANCELED.
                if (url.contains("m.platform.example/mypage")) {
                    m_headManager.endActivity(getActivity());
                    finish(Activity.RESULT_CANCELED);
                } else if (url.contains("signum.platform.example/mobile/signum")) {
                    m_headManager.endActivity(getActivity());
                    finish(Activity.RESULT_CANCELED);
                } else if (url.contains("helpdesk.platform.example/mobile/PlatformSPolicy.asp")) {
                    // The privacy policy and terms pages open in their own activities; when one
                    // returns, onActivityResult calls open(), which reloads only if the first load
                    // never succeeded.
                    Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                    getActivity().startActivityForResult(intent, 0);
                } else if (url.contains("helpdesk.platform.example/mobile/PlatformSStipulation.asp")) {
                    Intent intent = new Intent(getActivity(), ProvisionActivity.class);
                    getActivity().startActivityForResult(intent, 0);
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // The bar is hidden and the page marked as not loaded, so a later open() requests
                // it again.
                m_progressForWebView.setVisibility(View.GONE);

                isLoadingFailure = true;
                isWebViewLoaded = false;

                // The retry button reloads the url field, the address first requested, not
                // failingUrl; the failure flag is cleared first so the next 100 percent progress
                // reveals the page.
                m_retryDialog = new AlertDialog.Builder(getActivity())
                        .setMessage(retryMessage)
                        .setPositiveButton(retry, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                isLoadingFailure = false;
                                m_webView.loadUrl(url);
                                dialog.dismiss();
                            }
                        })
                        .create();
                m_retryDialog.show();
            }
        });
        this.m_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 percent the page is shown only when no error was recorded; otherwise a
                // retry dialog is offered unless the one built by onReceivedError is still on
                // screen.
                if (progress == 100) {
                    if (isLoadingFailure == false) {
                        m_progressForWebView.setVisibility(View.GONE);
                        m_webView.setVisibility(View.VISIBLE);

                        isWebViewLoaded = true;
                        isLoadingFailure = false;
                    } else if (m_retryDialog == null || !m_retryDialog.isShowing()) {
                        Dialog alertDialog = new AlertDialog.Builder(getActivity())
                                .setMessage(retryMessage)
                                .setPositiveButton(retry, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        isLoadingFailure = false;
                                        m_webView.loadUrl(url);
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        alertDialog.show();
                    }
                } else {
                    // Any progress below 100, including during a retry, shows the bar again with
                    // the current percentage.
                    m_progressForWebView.setVisibility(View.VISIBLE);
                    m_progressForWebView.setProgress(progress);
                }
            }
        });
        // Cookies are written for the page address before any request, since loading starts later
        // in open(); the progress bar is looked up right after this, before either client can
        // first use it.
        this.setCookie(url);

        // init progressBar
        this.m_progressForWebView = (ProgressBar)this.findViewById(Resources.getViewId(activity,
                "nm_account_webview_progress_bar"));
    }

    /**
     * Copies each cookie string from Manager.getCookie into the WebView cookie store for the given
     * address and syncs after each one; a null list leaves the store untouched.
     */
    private void setCookie(String url) {
        List<String> list = Manager.getCookie();
        if (list != null) {
            // set cookie
            CookieSyncManager.createInstance(this.m_webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            try {
                // Pauses the calling thread for half a second after the cookie manager is created;
                // an interrupt is swallowed and the cookies are still written.
                Thread.sleep(500);
            } catch (Exception e) {
            }
            for (String cookie : list) {
                cookieManager.setCookie(url, cookie);
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    @Override
    public void open() {
        this.open(null);
    }

    @Override
    public void open(Bundle bundle) {
        // Once the page has loaded successfully, reopening keeps the current page instead of
        // fetching it again.
        if (this.isWebViewLoaded == false) {
            this.m_webView.loadUrl(this.url);
        }
    }

    @Override
    public void onBackPressed() {
        this.m_headManager.endActivity(getActivity());
        this.finish(Activity.RESULT_CANCELED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.open();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
}
