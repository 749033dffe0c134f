package net.zalvovan.m.billing.raven;

/**
 * A purchase made at a store, kept until it is consumed.
 */
public interface Purchase {
	long getTransactionId();

	String getItemId();

	String getTransactionIdOnMarket();

	String getPurchaseData();

	String getSignature();
}
