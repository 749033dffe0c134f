/*
 * Receives only a consume request's result code, with no per-transaction detail.
 */
package net.zalvovan.m.billing.raven.network.callback;

public interface OnConsumeCallback {

    void onConsume(int resCode);
}
