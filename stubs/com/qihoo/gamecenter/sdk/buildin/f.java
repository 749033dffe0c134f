/*
 * Stand-in for the 360 game SDK (a sign-in and billing service): a plain stand-in that lets the
 * project's code run, not a rebuild. Starts and stops the SDK: the stand-in has nothing to start,
 * so the start answers success at once, and the stop has nothing to do.
 */
package com.qihoo.gamecenter.sdk.buildin;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.protocols.IDispatcherCallback;

final class f {
	static void a(Activity activity, boolean landscape, IDispatcherCallback callback) {
		callback.onFinished("{\"errno\":0}");
	}

	static void a() {
	}
}
