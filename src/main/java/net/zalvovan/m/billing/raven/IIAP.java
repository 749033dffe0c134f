/*
 * Defines what a store backend must offer: setup, listing stored unconsumed purchases, consuming
 * them, and starting a purchase, with each step reporting through its listener.
 */
package net.zalvovan.m.billing.raven;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;

public interface IIAP {
    public void initialize(Context context, String applicationId, OnInitializeListener listener);
    public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener);
    public void consumeItems(Context context, List<Purchase> transactions, OnConsumeItemsListener listener);
    /**
     * The two purchase overloads also differ in argument order: here the product id comes after
     * the transaction id, while in the next one the item info comes before it.
     */
    public void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener);
    public void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener);
}
