/*
 * Static entry point that loads app settings from the manifest, creates a plugin dispatcher and
 * routes SDK requests to it. init fills the cached app key, channel and version fields through
 * initAppInfo, then creates the dispatcher and schedules a message-check task before handing
 * control to f.a. Later calls to execute reach the dispatcher only through reflection.
 * invokeActivity starts ContainerActivity and passes the callback across as a numeric id. The
 * cached fields are shared static state, and the getters fill them lazily if init has not set
 * them.
 */
package com.qihoo.gamecenter.sdk.buildin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.buildin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;
import com.qihoo.gamecenter.sdk.plugin.Schedule.ScheduleTask;
import com.qihoo.gamecenter.sdk.protocols.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.protocols.IDispatcherCallback;

import java.lang.reflect.InvocationTargetException;

public class Matrix
{
	private static final String TAG = "Matrix";
	/**
	 * Stays "default" unless the manifest channel is non-empty and is not "360PayDebug".
	 */
	private static String mChannel = "default";
	/**
	 * Typed as Object, so callers can reach its methods only by reflection; it stays null until
	 * createDispatcher succeeds.
	 */
	private static Object mPluginDispatcher = null;
	private static String mAppKey = null;
	private static String mAppVersionCode = null;
	private static String mAppVersionName = null;

	/**
	 * Replaces any existing dispatcher on each call, and context is not used. If the constructor
	 * throws, the error is logged and the field keeps its earlier value, which may be null.
	 */
	private static void createDispatcher(Context context)
	{
		try
		{
      mPluginDispatcher=new DispatcherImpl();
		}catch (Exception e)
		{
			LogUtil.a(TAG, "createDispatcher error", e);
		}
	}

	public static void destroy(Context context)
	{
		f.a();
		r.a();
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback)
	{
		// A missing function_code extra defaults to 0.
		int functionCode = intent.getIntExtra("function_code", 0);
		intent.putExtra("insdk_version", getVersion(context));
		Object dispatcher = getDispatcher(context);
		// When no dispatcher could be created, the request is dropped and the callback is never
		// called.
		if (null != dispatcher)
		{
			try
			{
				// getDeclaredMethod looks only at the dispatcher's own class, not its
				// superclasses. The second argument is fixed at 1 and the third carries the
				// function code. On any reflection failure a stack trace is printed and the
				// callback is not called here.
				dispatcher.getClass().getDeclaredMethod("execute", new Class[] { Context.class, Integer.TYPE, Integer.TYPE, Intent.class, IDispatcherCallback.class }).invoke(dispatcher, new Object[] { context, Integer.valueOf(1), Integer.valueOf(functionCode), intent, callback });
			}
			catch (SecurityException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static String getAppKey(Context context)
	{
		// One initAppInfo call fills all three cached values, so the other getters then skip the
		// lookup. Errors are swallowed, and the result may stay null.
		if (mAppKey == null)
			try
			{
				initAppInfo(context);
			}
			catch (Exception e)
			{
			}
		return mAppKey;
	}

	public static String getAppVersionCode(Context context)
	{
		if (mAppVersionCode == null)
			try
			{
				initAppInfo(context);
			}
			catch (Exception e)
			{
			}
		return mAppVersionCode;
	}

	public static String getAppVersionName(Context context)
	{
		if (mAppVersionName == null)
			try
			{
				initAppInfo(context);
			}
			catch (Exception e)
			{
			}
		return mAppVersionName;
	}

	public static String getChannel()
	{
		return mChannel;
	}

	public static Object getDispatcher(Context context)
	{
		if (mPluginDispatcher == null)
		{
			createDispatcher(context);
		}
		return mPluginDispatcher;
	}

	public static String getPrivateKey(Context context)
	{

		PackageManager packageManager = context.getPackageManager();
		// Returns "" when the package has no meta-data or is not found. A missing key makes
		// Bundle.getString return null.
		String privateKey = "";
		try
		{
			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null)
				privateKey = appInfo.metaData.getString("QIHOO_SDK_PRIVATEKEY");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return privateKey;
	}

	public static String getVersion(Context context)
	{
		// Always returns "99", whatever the context; execute copies it into every intent as
		// insdk_version.
		return String.valueOf(99);
	}

	public static void init(Activity activity, boolean isLandscape, IDispatcherCallback callback)
	{
    try
    {
      // Both steps share one try, so a failed package lookup in initAppInfo also skips dispatcher
      // creation and scheduling. f.a runs either way.
      initAppInfo(activity);
      initPlugin(activity);
    }
    catch (Exception e){
      e.printStackTrace();
    }

		f.a(activity, isLandscape, callback);
	}

	private static void initAppInfo(Context context)
			throws PackageManager.NameNotFoundException
	{
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		try {
			// get(...).toString() also accepts a key that the manifest parser stored as a number.
			// A null metaData or a missing key throws NullPointerException, which is caught below,
			// and mAppKey keeps its old value.
			mAppKey = appInfo.metaData.get("QIHOO_SDK_APPKEY").toString();
			String channel = appInfo.metaData.getString("QIHOO_SDK_CHANNEL");
			// Example: "" or "360PayDebug" keeps the current value ("default" on first run), while
			// "abc" becomes the channel.
			mChannel = ((TextUtils.isEmpty(channel)) || ("360PayDebug".equals(channel)) ? mChannel : channel);
			if (TextUtils.isEmpty(mAppKey))
			{
				LogUtil.c(TAG, "AndroidManifest.xml配置不正确，请检查<meta-data>属性值符合接入文档的要求！");
			}
		}
		catch (NullPointerException e)
		{
			LogUtil.c(TAG, "AndroidManifest.xml配置不正确，请检查<meta-data>是否位于<application>区块内！");
		}
		// Reached even after the catch above, so the version fields are set even when the app key
		// is missing. A versionCode of 12 is stored as "12".
		PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		mAppVersionName = packageInfo.versionName;
		mAppVersionCode = String.valueOf(packageInfo.versionCode);
	}

	private static void initPlugin(Context context)
	{
		// Always builds a new dispatcher, replacing any that getDispatcher created earlier.
		createDispatcher(context);
		initScheduleTask(context);
	}

	private static void initScheduleTask(Context context) {
		ScheduleTask scheduleTask = new ScheduleTask();
		Intent intent = new Intent("com.qihoo.gamecenter.sdk.plugin.scheduletask.action.check_message");
		intent.putExtra("com.qihoo.gamecenter.sdk.plugin.scheduletask.intent.key_pkg", context.getPackageName());
		scheduleTask.schedule(context, intent);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		// Changes the caller's intent in place so that it targets ContainerActivity.
		intent.setClass(context, ContainerActivity.class);
		// The callback object is registered, and only its id travels in the intent as callback_id
		// for the activity to look up.
		long callbackId = ActivityCallbackManager.addCallback(callback);
		LogUtil.a(TAG, "matrix invokeActivity, callbackId = " + callbackId + " callback = " + callback);
		intent.putExtra("callback_id", callbackId);
		context.startActivity(intent);
	}

	private static void loadDispatcher(Context context) {
		createDispatcher(context);
	}
}
