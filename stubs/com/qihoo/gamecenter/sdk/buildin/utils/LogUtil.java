/*
 * Stand-in for the 360 game SDK (a sign-in and billing service): a plain stand-in that lets the
 * project's code run, not a rebuild. The SDK's log: a() debug, c() warnings.
 */
package com.qihoo.gamecenter.sdk.buildin.utils;

import android.util.Log;

public class LogUtil {
	public static void a(String tag, String message) {
		Log.d(tag, message);
	}

	public static void a(String tag, String message, Exception e) {
		Log.d(tag, message, e);
	}

	public static void c(String tag, String message) {
		Log.w(tag, message);
	}
}
