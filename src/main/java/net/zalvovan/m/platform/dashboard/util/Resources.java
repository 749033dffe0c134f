/*
 * Resolves resource ids by name against the R class that Dashboard.getRClass returns, with Utility
 * doing the lookup. It also builds the state-dependent drawables for buttons and cells. In each
 * StateListDrawable, StateListDrawable uses the first entry that matches. Each builder therefore
 * adds its specific states (disabled, pressed) first and the {0} entry last, which matches any
 * state as the fallback.
 */
package net.zalvovan.m.platform.dashboard.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import net.zalvovan.m.platform.dashboard.Dashboard;
import net.zalvovan.m.platform.uilib.util.Utility;

public class Resources {
	/**
	 * Constants for expressing design style number.
	 */
	public static final int DEFAULT = 0;
	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 3;
	
	public static StateListDrawable getTopFunctionButtonDrawable(Context context) {
		StateListDrawable sld = new StateListDrawable();
		// The disabled and fallback entries use the same image, so this button looks the same when
		// disabled and when idle.
		sld.addState(new int[] {-android.R.attr.state_enabled}, context.getResources().getDrawable(getDrawableId(context, "nm_top_function_btn_normal")));
		sld.addState(new int[] {android.R.attr.state_pressed},	context.getResources().getDrawable(getDrawableId(context, "nm_top_function_btn_pressed")));
		sld.addState(new int[] {0},								context.getResources().getDrawable(getDrawableId(context, "nm_top_function_btn_normal")));
		return sld;
	}
	
	public static StateListDrawable getSquareButtonDrawable(Context context) {
		StateListDrawable sld = new StateListDrawable();
		// Disabled comes before pressed, so a disabled button shows the disabled image even while
		// it is touched.
		sld.addState(new int[] {-android.R.attr.state_enabled}, context.getResources().getDrawable(getDrawableId(context, "nm_common_square_btn_disabled")));
		sld.addState(new int[] {android.R.attr.state_pressed},	context.getResources().getDrawable(getDrawableId(context, "nm_common_square_btn_pressed")));
		sld.addState(new int[] {0},								context.getResources().getDrawable(getDrawableId(context, "nm_common_square_btn_normal")));
		return sld;
	}
	
	public static StateListDrawable getCellFavoriteDrawable(Context context, boolean isOn) {
		// The drawable name is built from the flag: isOn true gives nm_cell_favorite_on_pressed
		// and nm_cell_favorite_on_normal.
		String state = isOn ? "on" : "off";
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] {android.R.attr.state_pressed},	context.getResources().getDrawable(getDrawableId(context, "nm_cell_favorite_" + state + "_pressed")));
		sld.addState(new int[] {0},								context.getResources().getDrawable(getDrawableId(context, "nm_cell_favorite_" + state + "_normal")));
		return sld;
	}
	
	public static StateListDrawable getCellWhiteButtonDrawable(Context context) {
		StateListDrawable sld = new StateListDrawable();
		// There is no disabled entry, so a disabled white cell button shows its normal image.
		sld.addState(new int[] {android.R.attr.state_pressed},	context.getResources().getDrawable(getDrawableId(context, "nm_cell_btn_white_pressed")));
		sld.addState(new int[] {0},								context.getResources().getDrawable(getDrawableId(context, "nm_cell_btn_white_normal")));
		return sld;
	}

	public static StateListDrawable getCellBlueButtonDrawable(Context context) {
		StateListDrawable sld = new StateListDrawable();
		// This is also what GameButtonUtility's disabled download button draws, because no
		// disabled entry is added.
		sld.addState(new int[] {android.R.attr.state_pressed},	context.getResources().getDrawable(getDrawableId(context, "nm_cell_btn_blue_pressed")));
		sld.addState(new int[] {0},								context.getResources().getDrawable(getDrawableId(context, "nm_cell_btn_blue_normal")));
		return sld;
	}
	
	public static Drawable getCellIndicatorDrawable(Context context, boolean isExpanded) {
		// isExpanded true loads nm_cell_head_indicator_up, and false loads
		// nm_cell_head_indicator_down.
		return context.getResources().getDrawable(getDrawableId(context, "nm_cell_head_indicator_" + (isExpanded ? "up" : "down")));
	}

	public static int getResIdByName(Context context, String className, String name) {
		Class<?> r = Dashboard.getRClass(context);
		// className is the resource type, such as "string", and GameButtonUtility and
		// LoadingDialog use it to look up text ids.
		return Utility.getResIdByName(r, className, name);
	}

	public static int getAnimId(Context context, String name) {
		Class<?> r = Dashboard.getRClass(context);
		return Utility.getAnimId(r, name);
	}
	
	public static int getDrawableId(Context context, String name) {
		Class<?> r = Dashboard.getRClass(context);
		return Utility.getDrawableId(r, name);
	}
	
	public static int getViewId(Context context, String name) {
		Class<?> r = Dashboard.getRClass(context);
		return Utility.getViewId(r, name);
	}
	
	public static int getLayoutId(Context context, String name) {
		Class<?> r = Dashboard.getRClass(context);
		// Layouts use the generic name lookup with the "layout" type instead of a dedicated
		// Utility helper.
		return Utility.getResIdByName(r, "layout", name);
	}
}
