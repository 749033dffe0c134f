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
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.helper.WvHelper;
import net.zalvovan.m.billing.raven.impl.tw.CayenneIAP;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;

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
		BillingEndpoints.paid = false;
		server.stop();
	}

	private IAPResult initialize(String applicationId) {
		final AtomicReference<IAPResult> got = new AtomicReference<IAPResult>();
		IAP.initialize(host, applicationId, r -> got.set(r));
		return got.get();
	}

	/** Starts the purchase and the store activity that IAP.purchase asked for. */
	private <T extends Activity> T purchase(Class<T> store, String itemInfo, long tid) {
		result.set(null);
		IAP.purchase(host, itemInfo, tid, purchaseListener);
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
		throw new AssertionError("no payment view");
	}

	@Test
	public void cayennePurchaseThroughThePaymentPage() throws Exception {
		assertTrue(IAP.createIAP(StoreType.Cayenne, true));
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
		assertEquals(Utility.generateMD5Encoding("app-1" + product + "77"), opened.getQueryParameter("AuthCode"));
		assertEquals(store.encryptText2("500"), opened.getQueryParameter("CashPoint"));
		assertEquals("token-1", opened.getQueryParameter("StrMac"));

		// The page redirects as a browser would follow it: unpaid, to the error page.
		InputStream in = new URL(opened.toString()).openStream();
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
		store.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(IAPResult.IAPResponse.PURCHASE_CANCELD.getResponse(), result.get().getResponse());
		assertNull(purchase.get());
		assertTrue(store.isFinishing());
	}

	@Test
	public void trueAnswersNoSupportedApi() {
		int unsupported = IAPResult.IAPResponse.NO_SUPPORTED_API.getResponse();
		assertTrue(IAP.createIAP(StoreType.True, false));
		assertEquals(unsupported, initialize("app-1").getResponse());
		IAP.purchase(host, "{\"productId\":\"gem\",\"amount\":50}", 5, purchaseListener);
		assertEquals(unsupported, result.get().getResponse());
		assertNull(shadowOf(host).getNextStartedActivity());
		final AtomicReference<IAPResult> got = new AtomicReference<IAPResult>();
		IAP.getRemainTransactions(host, (r, purchases) -> {
			assertNull(purchases);
			got.set(r);
		});
		assertEquals(unsupported, got.get().getResponse());
		got.set(null);
		IAP.consumeItems(host, Collections.<Purchase>emptyList(), r -> got.set(r));
		assertNotNull(got.get());
		assertEquals(unsupported, got.get().getResponse());
	}
}
