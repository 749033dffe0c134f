/*
 * Callback that receives a numeric result code and a response body string.
 */
package net.zalvovan.m.sign.impl.network;

public interface Qihoo360Callback {
	void onReceive(int resultCode, String body);
}
