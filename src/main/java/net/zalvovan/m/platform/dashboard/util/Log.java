/*
 * Wraps android.util.Log so that each level forwards a message only when Manager supplies a
 * dashboard environment that reports logging as enabled. Otherwise the message is dropped
 * silently. The environment is fetched on every call, so enabling or disabling logging takes
 * effect on the next message.
 */
package net.zalvovan.m.platform.dashboard.util;

import net.zalvovan.m.platform.manager.IDashboardEnvironment;
import net.zalvovan.m.platform.manager.Manager;

public class Log
{
	public static void v(String tag, String msg)
	{
		IDashboardEnvironment env = Manager.getDashboardEnvironment();
		// A missing environment is treated as logging off rather than as an error.
		if (env != null && env.isLogging()) {
			android.util.Log.v(tag, msg);
		}
	}
	
	public static void d(String tag, String msg)
	{
		IDashboardEnvironment env = Manager.getDashboardEnvironment();
		if (env != null && env.isLogging()) {
			android.util.Log.d(tag, msg);
		}
	}
	
	public static void i(String tag, String msg)
	{
		IDashboardEnvironment env = Manager.getDashboardEnvironment();
		if (env != null && env.isLogging()) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg)
	{
		IDashboardEnvironment env = Manager.getDashboardEnvironment();
		if (env != null && env.isLogging()) {
			android.util.Log.w(tag, msg);
		}
	}
	
	public static void e(String tag, String msg)
	{
		IDashboardEnvironment env = Manager.getDashboardEnvironment();
		if (env != null && env.isLogging()) {
			android.util.Log.e(tag, msg);
		}
	}
}
