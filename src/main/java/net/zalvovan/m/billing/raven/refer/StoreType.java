package net.zalvovan.m.billing.raven.refer;

/**
 * The stores IAP can run on, one for each implementation in impl/.
 */
public enum StoreType {
	Qihoo360,
	True,
	Cayenne
}
