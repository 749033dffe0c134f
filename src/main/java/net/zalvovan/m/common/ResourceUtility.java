package net.zalvovan.m.common;

import android.content.Context;

/**
 * Finds resource ids by name through the application's R class, for code that is built apart from
 * the application.
 */
public class ResourceUtility {

	/** The R class of the application package, or null when it cannot be loaded. */
	public static Class<?> getRClass(Context context) {
		try {
			return Class.forName(context.getPackageName() + ".R");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** className is the R inner class name, such as "string" or "id"; 0 when the name is not there. */
	public static int getResIdByName(Class<?> rClass, String className, String name) {
		if (rClass == null) {
			return 0;
		}
		try {
			Class<?> inner = Class.forName(rClass.getName() + "$" + className, true, rClass.getClassLoader());
			return inner.getField(name).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static int getStringId(Class<?> rClass, String name) {
		return getResIdByName(rClass, "string", name);
	}

	public static int getViewId(Class<?> rClass, String name) {
		return getResIdByName(rClass, "id", name);
	}
}
