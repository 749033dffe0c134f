/*
 * Shows error and status text in three static ways: a non-cancelable dialog, a toast, or a given
 * TextView, each also passed to Log.e. An instance instead finds a layout and the nm_loading_text
 * view inside it, and reveals both on demand.
 */
package net.zalvovan.m.platform.dashboard.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ErrorMessage {

	private LinearLayout rootLayout;
	private TextView textView;
	
	public ErrorMessage(Activity activity, int layoutResId) {
		rootLayout = (LinearLayout) activity.findViewById(layoutResId);
		// The text view is searched for inside the root layout, so the root must be found first.
		textView = (TextView) getRootLayout().findViewById(Resources.getViewId(activity, "nm_loading_text"));
	}
	
	public ErrorMessage(View view, int layoutResId) {
		rootLayout = (LinearLayout) view.findViewById(layoutResId);
		textView = (TextView) getRootLayout().findViewById(Resources.getViewId(view.getContext(), "nm_loading_text"));
	}
	
	public LinearLayout getRootLayout() {
		return rootLayout;
	}
	
	public static String format(final String format, final Object... args) {
		return String.format(format, args);
	}

	public static String getErrorMessage(final int errorCode, final String errorMsg) {
		// For example, errorMsg "Timeout" and code 7 give "Timeout", a newline, then "(7)".
		return format("%s\n(%d)", errorMsg, errorCode);
	}

	public static void showErrorMessageByDialog(Context context, final String errorMsg) {
		String confirm =  context.getString(Resources.getResIdByName(context, "string", "nm_confirm"));
		// The dialog is not cancelable, so back presses and outside touches leave it open; only
		// the confirm button closes it.
		AlertDialog errDlg = new AlertDialog.Builder(context)
        .setMessage(errorMsg)
        .setCancelable(false)
        .setPositiveButton(confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create(); 
		
		errDlg.show();
		Log.e("message",errorMsg);
	}
	
	public static void showErrorMessageByToast(Context context, final String errorMsg, int length, int gravity) {		
		Toast toast = Toast.makeText(context, errorMsg, length);
		// Gravity.BOTTOM leaves the toast at its default position; any other value is applied with
		// zero offsets.
		if(Gravity.BOTTOM != gravity) {
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
		Log.e("message", errorMsg);
	}
	
	public static void showErrorMessageByTextView(final TextView textView, final String errorMsg, int textColor) {
		textView.setText(errorMsg);
		textView.setTextColor(textColor);
		textView.setVisibility(View.VISIBLE);
		Log.e("message", errorMsg);
	}
	
	public void setStatusText(String message) {
		textView.setText(message);
		textView.setVisibility(View.VISIBLE);		// 내용 출력
		rootLayout.setVisibility(View.VISIBLE);
	}
	public void setStatusText(String message, View hideView) {
		setStatusText(message);
		// INVISIBLE hides the view but keeps its space, so the layout does not shift.
		hideView.setVisibility(View.INVISIBLE);
	}
}
