package net.zalvovan.m.gmc2.network;

public interface NetworkCallback {
	/**
	 * @param resCode 0 when the server answered with 200 or 201, else the HTTP status, or 69633
	 *        when the request failed
	 * @param result the response body
	 */
	void onReceive(int resCode, String result);
}
