/*
 * Immutable holder for one purchase: the constructor stores the five values and each getter
 * returns its own value unchanged.
 */
package net.zalvovan.m.billing.raven.impl;

import net.zalvovan.m.billing.raven.Purchase;

public class PurchaseImpl implements Purchase {
	/**
	 * DataManager uses this id, as decimal text, as the key of the saved purchase.
	 */
	private final long transactionId;
	private final String itemId;
	private final String transactionIdOnMarket;
	private final String purchaseData;
	private final String signature;

	/**
	 * For stores that give no purchase data or signature; both of those getters then return null.
	 */
	public PurchaseImpl(long transactionId, String itemId, String transactionIdOnMarket) {
		this(transactionId, itemId, transactionIdOnMarket, null, null);
	}

	public PurchaseImpl(long transactionId, String itemId, String transactionIdOnMarket, String purchaseData, String signature) {
		this.transactionId = transactionId;
		this.itemId = itemId;
		this.transactionIdOnMarket = transactionIdOnMarket;
		this.purchaseData = purchaseData;
		this.signature = signature;
	}

	@Override
	public long getTransactionId() {
		return transactionId;
	}

	@Override
	public String getItemId() {
		return itemId;
	}

	@Override
	public String getTransactionIdOnMarket() {
		return transactionIdOnMarket;
	}

	@Override
	public String getPurchaseData() {
		return purchaseData;
	}

	@Override
	public String getSignature() {
		return signature;
	}
}
