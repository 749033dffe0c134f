package net.zalvovan.m.billing.raven.network.callback;

/**
 * 구매 요청을 전달 받기 위한 Callback Interface
 */
public interface OnRegistCallback {
    /**
     * Fields other than resCode and itemId are meaningful only when resCode is 0.
     */
    void onRegist(int resCode, long transactionId, String itemId, String applicationId, String applicationName, String notifyUrl, int rate);
}
