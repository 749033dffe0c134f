/*
 * Receives a cancel request's result code together with the transaction id it sent.
 */
package net.zalvovan.m.billing.raven.network.callback;

public interface OnCancelCallback {

    void onCancel(int resCode, long transactionId);
}
