/*
 * Callback that receives a result code and a message string.
 */
package net.zalvovan.m.platform.network.callback;

/**
 * @ingroup callbackInterface
 */
public interface Qihoo360Callback {
	void onReceive(int result, String message);
}
