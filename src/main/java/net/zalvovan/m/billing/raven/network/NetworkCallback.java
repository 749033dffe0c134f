package net.zalvovan.m.billing.raven.network;

public interface NetworkCallback {
    /**
     * @param statusCode the HTTP status, or -1 when no answer came
     * @param body the response body, null when no answer came
     */
    void onReceive(int statusCode, String body);
}
