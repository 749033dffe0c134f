/*
 * Drives the IAP facade under Robolectric for the StoreType values Qihoo360, Cayenne and True,
 * from a plain Activity host. IAP.purchase starts a store activity; the test builds it from the
 * recorded intent and, for Qihoo360, also builds the ContainerActivity it opens, whose static
 * testAnswer picks the outcome and is cleared in tearDown. The Cayenne flow loads a payment page
 * from the test server into a WvHelper and fetches that page itself. The shared listener keeps the
 * last result and purchase, and DataManager.loadTransactions shows whether a purchase was saved.
 */
package net.zalvovan.m.billing.raven.refer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.helper.WvHelper;
import net.zalvovan.m.billing.raven.impl.cn.Qihoo360IAP;
import net.zalvovan.m.billing.raven.impl.tw.CayenneIAP;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BillingEndpoints;
import standin.PlatformServer;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class IAPTest {
	private PlatformServer server;
	private Activity host;
	private final AtomicReference<IAPResult> result = new AtomicReference<IAPResult>();
	private final AtomicReference<Purchase> purchase = new AtomicReference<Purchase>();
	/**
	 * purchase() clears result before each purchase, but the purchase reference keeps its value
	 * until the listener overwrites it.
	 */
	private final OnPurchaseListener purchaseListener = new OnPurchaseListener() {
		@Override
		public void onPurchase(IAPResult got, Purchase bought) {
			result.set(got);
			purchase.set(bought);
		}
	};

	@Before
	public void setUp() throws Exception {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		server = StandIn.start(host.getApplication());
		BillingEndpoints.paid = false;
	}

	@After
	public void tearDown() {
		ContainerActivity.testAnswer = null;
		BillingEndpoints.paid = false;
		server.stop();
	}

	private IAPResult initialize(String applicationId) {
		final AtomicReference<IAPResult> got = new AtomicReference<IAPResult>();
		IAP.initialize(host, applicationId, r -> got.set(r));
		// Read at once, so the listener must have run before IAP.initialize returned; a later
		// answer would leave null.
		return got.get();
	}

	/** Starts the purchase and the store activity that IAP.purchase asked for. */
	private <T extends Activity> T purchase(Class<T> store, String itemInfo, long tid) {
		result.set(null);
		IAP.purchase(host, itemInfo, tid, purchaseListener);
		// Under Robolectric the start is only recorded as an intent, so the store activity is
		// built from that intent with its extras.
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(store.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(store, started).setup().get();
	}

	private static WvHelper helperOf(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof WvHelper) {
				return (WvHelper) content.getChildAt(i);
			}
		}
		// Fails the test when the store activity holds no WvHelper in its content view.
		throw new AssertionError("no payment view");
	}

	/** The item info UnityPlugins.Purchase builds. */
	private static String qihooItem() throws Exception {
		return new JSONObject().put("productId", "chacha_CN_001").put("productName", "Gems").put("amount", 6)
				.put("applicationName", "chachachacn").put("userName", "player").put("rate", 10).put("accessToken", "token-360")
				.put("userId", "42").put("extraParam2", "app-1").put("notifyUrl", "http://127.0.0.1/notify")
				.put("qihooUserId", "360-1").put("isLandscape", true).toString();
	}

	/** Runs the 360 payment screen that the Qihoo360IAP activity opened. */
	private static void pay(Qihoo360IAP store) {
		Intent screen = shadowOf(store).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), screen.getComponent().getClassName());
		// The screen intent must carry function_code 2; a missing extra would read as the default
		// 0.
		assertEquals(2, screen.getIntExtra("function_code", 0));
		Robolectric.buildActivity(ContainerActivity.class, screen).setup();
	}

	@Test
	public void qihooPurchaseWithWrongParametersIsRefused() throws Exception {
		assertTrue(IAP.createIAP(StoreType.Qihoo360, true));
		// tid 0 is refused at once, and so is an empty item info with tid 5; neither starts an
		// activity.
		IAP.purchase(host, qihooItem(), 0, purchaseListener);
		assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), result.get().getResponse());
		result.set(null);
		IAP.purchase(host, "", 5, purchaseListener);
		assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), result.get().getResponse());
		assertNull(shadowOf(host).getNextStartedActivity());

		// Malformed JSON still starts the store activity, which then answers PARAMETER_INVALIDATE
		// with no purchase.
		purchase(Qihoo360IAP.class, "{not json", 5);
		assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), result.get().getResponse());
		assertNull(purchase.get());
	}

	@Test
	public void qihooUnpaidOrCanceledPurchaseFailsAndIsNotKept() throws Exception {
		assertTrue(IAP.createIAP(StoreType.Qihoo360, true));
		assertTrue(initialize("2131099651").isSuccess());

		Qihoo360IAP store = purchase(Qihoo360IAP.class, qihooItem(), 101);
		pay(store);
		// With testAnswer still null the payment ends in MARKET_ERROR, no purchase is passed, and
		// the store activity finishes.
		assertEquals(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), result.get().getResponse());
		assertNull(purchase.get());
		assertTrue(store.isFinishing());

		ContainerActivity.testAnswer = ContainerActivity.CANCEL;
		pay(purchase(Qihoo360IAP.class, qihooItem(), 102));
		assertEquals(IAPResult.IAPResponse.PURCHASE_CANCELD.getResponse(), result.get().getResponse());
		assertNull(purchase.get());
		// Neither the failed nor the cancelled purchase was saved, so loadTransactions returns
		// null.
		assertNull(DataManager.loadTransactions(host));
	}

	@Test
	public void qihooPaidPurchaseIsKeptUntilConsumedAcrossARestart() throws Exception {
		ContainerActivity.testAnswer = ContainerActivity.PAID;
		assertTrue(IAP.createIAP(StoreType.Qihoo360, true));
		assertTrue(initialize("2131099651").isSuccess());
		Qihoo360IAP store = purchase(Qihoo360IAP.class, qihooItem(), 103);
		Intent screen = shadowOf(store).getNextStartedActivity();
		// The payment intent carries tid 103 as app_order_id, the item's amount 6 as the string 6,
		// and its notifyUrl as notify_uri.
		assertEquals("103", screen.getStringExtra("app_order_id"));
		assertEquals("6", screen.getStringExtra("amount"));
		assertEquals("http://127.0.0.1/notify", screen.getStringExtra("notify_uri"));
		Robolectric.buildActivity(ContainerActivity.class, screen).setup();
		assertTrue(result.get().isSuccess());
		// The listener gets tid 103 and the item's productId as the purchase.
		assertEquals(103, purchase.get().getTransactionId());
		assertEquals("chacha_CN_001", purchase.get().getItemId());

		// Not consumed before the app stops: a new start finds it.
		assertTrue(IAP.createIAP(StoreType.Qihoo360, true));
		assertTrue(initialize("2131099651").isSuccess());
		final AtomicReference<List<Purchase>> remain = new AtomicReference<List<Purchase>>();
		IAP.getRemainTransactions(host, (r, purchases) -> remain.set(purchases));
		assertEquals(1, remain.get().size());
		Purchase kept = remain.get().get(0);
		// The purchase found after the restart has tid 103, item chacha_CN_001, and 103 as text
		// for its market transaction id.
		assertEquals(Arrays.asList(103L, "chacha_CN_001", "103"), Arrays.asList(kept.getTransactionId(), kept.getItemId(), kept.getTransactionIdOnMarket()));

		final AtomicReference<IAPResult> consumed = new AtomicReference<IAPResult>();
		IAP.consumeItems(host, remain.get(), r -> consumed.set(r));
		assertTrue(consumed.get().isSuccess());
		remain.set(null);
		IAP.getRemainTransactions(host, (r, purchases) -> remain.set(purchases));
		// remain is reset first, so null here means the consumed purchase is no longer reported.
		assertNull(remain.get());
	}

	@Test
	public void cayennePurchaseThroughThePaymentPage() throws Exception {
		assertTrue(IAP.createIAP(StoreType.Cayenne, true));
		// An empty application id gives PARAMETER_INVALIDATE; app-1 succeeds.
		assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), initialize("").getResponse());
		assertTrue(initialize("app-1").isSuccess());

		String pages = server.base() + "/pages/pay/";
		String itemInfo = new JSONObject().put("productId", "gem_500").put("amount", 500).put("accessToken", "token-1")
				.put("baseUrl", pages + "cayenne").put("succUrl", pages + "success").put("errorUrl", pages + "error").toString();
		CayenneIAP store = purchase(CayenneIAP.class, itemInfo, 77);
		WvHelper helper = helperOf(store);
		Uri opened = Uri.parse(shadowOf(helper).getLastLoadedUrl());
		assertEquals("/pages/pay/cayenne", opened.getPath());
		String product = Utility.getMetaData(host, "net.zalvovan.m.billing.raven.tw.cayenne.product");
		// AuthCode is the MD5 of app-1, the product meta-data value and the tid 77 concatenated in
		// that order.
		assertEquals(Utility.generateMD5Encoding("app-1" + product + "77"), opened.getQueryParameter("AuthCode"));
		// CashPoint is the amount 500 passed through encryptText2, and StrMac carries the item's
		// accessToken.
		assertEquals(store.encryptText2("500"), opened.getQueryParameter("CashPoint"));
		assertEquals("token-1", opened.getQueryParameter("StrMac"));

		// The page redirects as a browser would follow it: unpaid, to the error page.
		InputStream in = new URL(opened.toString()).openStream();
		// The group captures the text between url= and the next double quote in the fetched page.
		Matcher redirect = Pattern.compile("url=([^\"]+)\"").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		assertTrue(redirect.find());
		shadowOf(helper).getWebViewClient().onPageStarted(helper, redirect.group(1), null);
		assertEquals(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), result.get().getResponse());
		assertEquals("Not paid", result.get().getMessage());
		assertNull(purchase.get());
		assertNull(DataManager.loadTransactions(host));
		assertTrue(store.isFinishing());

		// The back key cancels a purchase in progress.
		store = purchase(CayenneIAP.class, itemInfo, 78);
		// A single ACTION_DOWN with no ACTION_UP is enough to cancel.
		store.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(IAPResult.IAPResponse.PURCHASE_CANCELD.getResponse(), result.get().getResponse());
		assertNull(purchase.get());
		assertTrue(store.isFinishing());
	}

	@Test
	public void trueAnswersNoSupportedApi() {
		int unsupported = IAPResult.IAPResponse.NO_SUPPORTED_API.getResponse();
		// createIAP returns true for StoreType.True, yet initialize, purchase,
		// getRemainTransactions and consumeItems each answer NO_SUPPORTED_API.
		assertTrue(IAP.createIAP(StoreType.True, false));
		assertEquals(unsupported, initialize("app-1").getResponse());
		IAP.purchase(host, "{\"productId\":\"gem\",\"amount\":50}", 5, purchaseListener);
		assertEquals(unsupported, result.get().getResponse());
		// No store activity is started for this store type.
		assertNull(shadowOf(host).getNextStartedActivity());
		final AtomicReference<IAPResult> got = new AtomicReference<IAPResult>();
		IAP.getRemainTransactions(host, (r, purchases) -> {
			assertNull(purchases);
			got.set(r);
		});
		assertEquals(unsupported, got.get().getResponse());
		got.set(null);
		IAP.consumeItems(host, Collections.<Purchase>emptyList(), r -> got.set(r));
		// Checked first so a missing callback fails as an assertion rather than a
		// NullPointerException.
		assertNotNull(got.get());
		assertEquals(unsupported, got.get().getResponse());
	}
}
