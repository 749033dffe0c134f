package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnPurchaseListener {
	/**
	 * purchase is null unless the result is RESPONSE_OK or RESPONSE_CONTINUE.
	 */
	void onPurchase(IAPResult result, Purchase purchase);
}
