/*
 * Holds one app-wide spinner dialog in static fields. show closes any earlier dialog before it
 * opens a new one, and dismiss clears both the dialog and the flag. isShowing is what
 * GameButtonUtility's click handlers check to ignore taps while the popup is up.
 */
package net.zalvovan.m.platform.dashboard.util;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
	/**
	 * Loading popup
	 */
	public static ProgressDialog progressDialog = null;
	/**
	 * This flag is set only by show and dismiss, so it can disagree with the dialog's real
	 * visibility if that dialog is closed some other way.
	 */
	public static boolean isShowing = false;
	
	public static boolean isProgressShowing() {
		return isShowing;
	}

	public static void show(final Context context) {
		final String waitMessage = context.getString(Resources.getResIdByName(context, "string", "nm_wait_message"));

		if (progressDialog != null) {
			if (isShowing) {
				progressDialog.dismiss();
				isShowing = false;
			}
			progressDialog = null;
		}

		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(waitMessage);
		// A non-cancelable dialog cannot be closed by the back key, so it stays up until dismiss
		// is called.
		progressDialog.setCancelable(false);
		isShowing = true;
		progressDialog.show();
	}

	/**
	 * Dismisses the loading popup
	 */
	public static void dismiss() {
		if (progressDialog != null) {
			if (isShowing) {
				progressDialog.dismiss();
				isShowing = false;
			}

			progressDialog = null;
		}
		isShowing = false;
		// These repeat the resets inside the null check, so the state ends cleared even when
		// progressDialog was already null.
		progressDialog = null;
	}
}
