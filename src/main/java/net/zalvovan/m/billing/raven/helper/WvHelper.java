/*
 * Shows a store's payment page in a WebView and turns its navigation into listener events. init
 * must run first, because it stores the listener and installs the client that checks each starting
 * URL against the prefixes given to setUrl. A purchase call reports PAYMENT_INIT, then loads the
 * page with the map encoded as a query string or as a POST body. Reaching the success or error
 * prefix, finishing any page, and pressing the back key each produce a callback. dispose stops the
 * view, detaches it and destroys it.
 */
package net.zalvovan.m.billing.raven.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import net.zalvovan.m.billing.raven.helper.WvHelperListener.WvHelperResponse;

/**
 * A web view that opens a store's payment page (GET or POST) and reports the end of the payment
 * by the page it reaches: the success URL, the error URL, or a cancel with the back key.
 */
public class WvHelper extends WebView {
	private WvHelperListener listener;
	private String errorUrl;
	private String succUrl;

	public WvHelper(Context context) {
		super(context);
	}

	public void init(Activity activity, WvHelperListener listener) {
		this.listener = listener;
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Matching is by prefix, so a success URL with added query parameters still
				// counts. Success is tested first, so a URL that matches both prefixes reports
				// only completion. Before setUrl both prefixes are null and no page ends the
				// payment.
				if (succUrl != null && url.startsWith(succUrl)) {
					WvHelper.this.listener.onPaymentComplete(WvHelperResponse.PAYMENT_COMPLETE, url);
				} else if (errorUrl != null && url.startsWith(errorUrl)) {
					WvHelper.this.listener.onPaymentError(WvHelperResponse.PAYMENT_ERROR, url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// This fires for every page, including the payment page itself, so it does not by
				// itself mark the end of a payment.
				WvHelper.this.listener.onPaymentFinish(WvHelperResponse.PAYMENT_FINISH, url);
			}
		});
	}

	public void setUrl(String errorUrl, String succUrl) {
		this.errorUrl = errorUrl;
		this.succUrl = succUrl;
	}

	public void purchaseWithGetData(String url, Map<String, String> getData) {
		listener.onInitialize(WvHelperResponse.PAYMENT_INIT, url);
		// The join uses & when the URL already has a query. For example, pay?a=1 with {b: "x y"}
		// loads pay?a=1&b=x%20y.
		loadUrl(url + (url.indexOf('?') < 0 ? "?" : "&") + encode(getData));
	}

	public void purchaseWithPostData(String url, Map<String, String> postData) {
		listener.onInitialize(WvHelperResponse.PAYMENT_INIT, url);
		// Uri.encode leaves only ASCII characters, so the body bytes come out the same under any
		// ASCII-based default charset.
		postUrl(url, encode(postData).getBytes());
	}

	public void dispose() {
		stopLoading();
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		// After destroy this view cannot be used again, so another payment needs a new WvHelper.
		destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key never navigates back inside the page. It reports PAYMENT_CANCEL with
			// the current URL and consumes the key.
			listener.onPaymentError(WvHelperResponse.PAYMENT_CANCEL, getUrl());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private static String encode(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// An empty map gives an empty string, so a GET with no data loads the URL followed by
			// a bare ? or &.
			query.append(query.length() > 0 ? "&" : "").append(Uri.encode(param.getKey())).append('=')
					.append(Uri.encode(param.getValue()));
		}
		return query.toString();
	}
}
