/*
 * Stand-in for the 360 game SDK (a sign-in and billing service): a plain stand-in that lets the
 * project's code run, not a rebuild. The second step of the SDK's stop: nothing to do here.
 */
package com.qihoo.gamecenter.sdk.buildin;

final class r {
	static void a() {
	}
}
