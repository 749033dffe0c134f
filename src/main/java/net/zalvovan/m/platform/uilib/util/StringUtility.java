package net.zalvovan.m.platform.uilib.util;

import android.content.Context;

/**
 * String helpers of the dashboard screens.
 */
public class StringUtility {

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	/** True when the text holds something other than white space. */
	public static boolean checkString(String text) {
		return text != null && text.trim().length() > 0;
	}
}
