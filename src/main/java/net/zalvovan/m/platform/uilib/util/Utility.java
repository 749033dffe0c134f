package net.zalvovan.m.platform.uilib.util;

import net.zalvovan.m.common.ResourceUtility;

/**
 * Resource ids by name through an R class; 0 when the class or the name is missing.
 */
public class Utility {

	/** className is the R inner class name, such as "string" or "layout". */
	public static int getResIdByName(Class<?> rClass, String className, String name) {
		return ResourceUtility.getResIdByName(rClass, className, name);
	}

	public static int getAnimId(Class<?> rClass, String name) {
		return getResIdByName(rClass, "anim", name);
	}

	public static int getDrawableId(Class<?> rClass, String name) {
		return getResIdByName(rClass, "drawable", name);
	}

	public static int getViewId(Class<?> rClass, String name) {
		return ResourceUtility.getViewId(rClass, name);
	}
}
