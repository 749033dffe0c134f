/*
 * Stand-in for the 360 game SDK (a sign-in and billing service): a plain stand-in that lets the
 * project's code run, not a rebuild. The callback of an SDK call, given the JSON reply.
 */
package com.qihoo.gamecenter.sdk.protocols;

public interface IDispatcherCallback {
	void onFinished(String data);
}
