/*
 * Applies the dashboard's text, color, background and optional left-icon styling to buttons, and
 * converts dp to pixels. Each button style takes an icon resource id where Resources.DEFAULT (0)
 * means no icon and also clears any icon set earlier. The background drawables come from
 * Resources. The pixel conversion reads the screen density once and caches it for all later calls.
 */
package net.zalvovan.m.platform.dashboard.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class Styles {
	
	/** Mark color : Blue */
	public static final int COLOR_POINT = 0xFF0066ff;
	/** Sub text color : Gray*/
	public static final int COLOR_SUB = 0xFF808080;
	/** Main text color : Black */
	public static final int COLOR_TEXT = Color.BLACK;
	/**
	 * The 0x66 alpha byte is 102 of 255, about 40 percent opacity, applied to the gray and black
	 * colors for disabled text.
	 */
	public static final int COLOR_SUB_DISABLED = 0x66808080;
	public static final int COLOR_TEXT_DISABLED = 0x66000000;
	public static final int COLOR_WHITE_HIGHLIGHT = 0xffffffff;
	
	public static final float TEXT_SIZE_XSMALL  = 9.5f;
	public static final float TEXT_SIZE_SMALL   = 10.5f;
	public static final float TEXT_SIZE_NORMAL  = 12f;
	public static final float TEXT_SIZE_LARGE   = 14f;
	public static final float TEXT_SIZE_XLARGE  = 16f;
	
	/**
	 * The value 0 means the density has not been read yet. The first context passed to getDpi
	 * fixes the value for the whole process.
	 */
	private static int s_dpi = 0;

	public static void setTextColor(TextView tv, int normalColor, int pressColor, int disabledColor) {
		// ColorStateList uses the first spec that matches, so disabled wins over pressed, and the
		// final not-pressed spec covers the rest.
		ColorStateList csl = new ColorStateList(
				new int[][] {
						new int[] {-android.R.attr.state_enabled},
						new int[] {android.R.attr.state_pressed},
						new int[] {-android.R.attr.state_pressed}},
				new int[] {
						disabledColor,
						pressColor,
						normalColor}
		);
		
		tv.setTextColor(csl);
	}
	
	public static void setTopFunctionButtonStyle(Context context, Button btn) {
		setTopFunctionButtonStyle(context, btn, Resources.DEFAULT);
	}
	
	public static void setTopFunctionButtonStyle(Context context, Button btn, int resId) {
		setTextColor(btn, COLOR_TEXT, COLOR_TEXT, COLOR_TEXT_DISABLED);
		// Existing layout params are kept, and wrap_content params are added only when the button
		// has none.
		btn.setLayoutParams((btn.getLayoutParams() != null) ? btn.getLayoutParams() : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_NORMAL);
		btn.setGravity(Gravity.CENTER);		
		btn.setBackgroundDrawable(Resources.getTopFunctionButtonDrawable(context));
		btn.setMaxLines(1);
		// setCompoundDrawables draws nothing without bounds, so the icon is first given its
		// intrinsic size. The top button gets 1dp of icon padding, while the cell styles get 3dp.
		if (resId != Resources.DEFAULT) {
			Drawable label = context.getResources().getDrawable(resId);
			label.setBounds(0,  0,  label.getIntrinsicWidth(), label.getIntrinsicHeight());
			btn.setCompoundDrawables(label, null, null, null);
			btn.setCompoundDrawablePadding(getPx(1, context));
		} else {
			btn.setCompoundDrawables(null, null, null, null);
			btn.setCompoundDrawablePadding(0);
		}
	}
	
	public static void setCellButtonWhiteStyle(Context context, Button btn) {
		setCellButtonWhiteStyle(context, btn, Resources.DEFAULT);
	}
	
	public static void setCellButtonWhiteStyle(Context context, Button btn, int resId) {
		btn.setTextColor(Color.BLACK);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_SMALL);
		btn.setGravity(Gravity.CENTER);		
		btn.setBackgroundDrawable(Resources.getCellWhiteButtonDrawable(context));
		// setLines(1) fixes the height at one line, while the top button uses setMaxLines(1) and
		// the blue style sets no line count.
		btn.setLines(1);
		if (resId != Resources.DEFAULT) {
			Drawable label = context.getResources().getDrawable(resId);
			label.setBounds(0,  0,  label.getIntrinsicWidth(), label.getIntrinsicHeight());
			btn.setCompoundDrawables(label, null, null, null);
			btn.setCompoundDrawablePadding(getPx(3, context));
		} else {
			btn.setCompoundDrawables(null, null, null, null);
			btn.setCompoundDrawablePadding(0);
		}	
	}
	
	public static void setCellButtonBlueStyle(Context context, Button btn) {
		setCellButtonBlueStyle(context, btn, Resources.DEFAULT);
	}
	
	public static void setCellButtonBlueStyle(Context context, Button btn, int resId) {
		btn.setTextColor(Color.WHITE);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_SMALL);
		btn.setGravity(Gravity.CENTER);		
		btn.setBackgroundDrawable(Resources.getCellBlueButtonDrawable(context));
		if (resId != Resources.DEFAULT) {
			Drawable label = context.getResources().getDrawable(resId);
			label.setBounds(0,  0,  label.getIntrinsicWidth(), label.getIntrinsicHeight());
			btn.setCompoundDrawables(label, null, null, null);
			btn.setCompoundDrawablePadding(getPx(3, context));
		} else {
			btn.setCompoundDrawables(null, null, null, null);
			btn.setCompoundDrawablePadding(0);
		}	
	}

	public static int getDpi(Context context) {
		if (s_dpi == 0) {
			s_dpi = context.getResources().getDisplayMetrics().densityDpi;                                                                              
		}
		return s_dpi;
	}
	
	public static int getPx(int dip, Context context) {
		// The density is divided by the 160 dpi baseline and the result truncated. For example,
		// 3dp at 240 dpi gives 3*240/160 = 4.5, which becomes 4 px.
		return (int)(dip * getDpi(context) / 160.0f);
	}
}
