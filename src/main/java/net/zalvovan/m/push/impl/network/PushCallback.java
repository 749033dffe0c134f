package net.zalvovan.m.push.impl.network;

public interface PushCallback {
	/**
	 * responseCode is the HTTP status; 69633 with null data when the request threw.
	 */
	public void onReceive(int responseCode, String responseData);
}
