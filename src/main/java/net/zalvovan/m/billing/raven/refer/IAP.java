package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.cn.Qihoo360IAP;
import net.zalvovan.m.billing.raven.impl.th.TrueIAP;
import net.zalvovan.m.billing.raven.impl.tw.CayenneIAP;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;

/**
 * Static entry to in-app purchase on one store. The stores report purchases only through
 * {@link #onPurchase}, which hands them to the listener of the last {@link #purchase} call.
 */
public class IAP {
	private static IIAP iap;
	private static boolean logging;
	private static OnPurchaseListener purchaseListener;

	/**
	 * Call on the UI thread: the stores are activities.
	 */
	public static boolean createIAP(StoreType storeType, boolean isLogging) {
		logging = isLogging;
		switch (storeType) {
		case Qihoo360:
			iap = new Qihoo360IAP();
			break;
		case True:
			iap = new TrueIAP();
			break;
		case Cayenne:
			iap = new CayenneIAP();
			break;
		default:
			iap = null;
			break;
		}
		return iap != null;
	}

	public static void initialize(Context context, String applicationId, OnInitializeListener listener) {
		iap.initialize(context, applicationId, listener);
	}

	public static void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {
		purchaseListener = listener;
		iap.purchase(activity, itemInfo, transactionId, listener);
	}

	public static void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		iap.consumeItems(context, purchases, listener);
	}

	public static void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		iap.getRemainTransactions(context, listener);
	}

	public static void onPurchase(IAPResult result, Purchase purchase) {
		if (purchaseListener != null) {
			// A purchase that is not paid (or pending) is not handed on, so it cannot be consumed.
			boolean paid = result.isSuccess() || result.getResponse() == IAPResult.IAPResponse.RESPONSE_CONTINUE.getResponse();
			purchaseListener.onPurchase(result, paid ? purchase : null);
		}
	}

	public static void logIAP(String tag, String msg) {
		if (logging) {
			Log.d(tag, msg);
		}
	}
}
