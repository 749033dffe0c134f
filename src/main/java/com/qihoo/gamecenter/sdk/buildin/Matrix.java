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
	private static String mChannel = "default";
	private static Object mPluginDispatcher = null;
	private static String mAppKey = null;
	private static String mAppVersionCode = null;
	private static String mAppVersionName = null;

	private static void createDispatcher(Context paramContext)
	{
		try
		{
      mPluginDispatcher=new DispatcherImpl();
		}catch (Exception localException)
		{
			LogUtil.a(TAG, "createDispatcher error", localException);
		}
	}

	public static void destroy(Context paramContext)
	{
		f.a();
		r.a();
	}

	public static void execute(Context paramContext, Intent paramIntent, IDispatcherCallback paramIDispatcherCallback)
	{
		int i = paramIntent.getIntExtra("function_code", 0);
		paramIntent.putExtra("insdk_version", getVersion(paramContext));
		Object localObject = getDispatcher(paramContext);
		if (null != localObject)
		{
			try
			{
				localObject.getClass().getDeclaredMethod("execute", new Class[] { Context.class, Integer.TYPE, Integer.TYPE, Intent.class, IDispatcherCallback.class }).invoke(localObject, new Object[] { paramContext, Integer.valueOf(1), Integer.valueOf(i), paramIntent, paramIDispatcherCallback });
			}
			catch (SecurityException localSecurityException)
			{
				localSecurityException.printStackTrace();
			}
			catch (NoSuchMethodException localNoSuchMethodException)
			{
				localNoSuchMethodException.printStackTrace();
			}
			catch (IllegalArgumentException localIllegalArgumentException)
			{
				localIllegalArgumentException.printStackTrace();
			}
			catch (IllegalAccessException localIllegalAccessException)
			{
				localIllegalAccessException.printStackTrace();
			}
			catch (InvocationTargetException localInvocationTargetException)
			{
				localInvocationTargetException.printStackTrace();
			}
		}
	}

	public static String getAppKey(Context paramContext)
	{
		if (mAppKey == null)
			try
			{
				initAppInfo(paramContext);
			}
			catch (Exception localException)
			{
			}
		return mAppKey;
	}

	public static String getAppVersionCode(Context paramContext)
	{
		if (mAppVersionCode == null)
			try
			{
				initAppInfo(paramContext);
			}
			catch (Exception localException)
			{
			}
		return mAppVersionCode;
	}

	public static String getAppVersionName(Context paramContext)
	{
		if (mAppVersionName == null)
			try
			{
				initAppInfo(paramContext);
			}
			catch (Exception localException)
			{
			}
		return mAppVersionName;
	}

	public static String getChannel()
	{
		return mChannel;
	}

	public static Object getDispatcher(Context paramContext)
	{
		if (mPluginDispatcher == null)
		{
			createDispatcher(paramContext);
		}
		return mPluginDispatcher;
	}

	public static String getPrivateKey(Context paramContext)
	{

		PackageManager localPackageManager = paramContext.getPackageManager();
		String str = "";
		try
		{
			ApplicationInfo localApplicationInfo = localPackageManager.getApplicationInfo(paramContext.getPackageName(), PackageManager.GET_META_DATA);
			if (localApplicationInfo.metaData != null)
				str = localApplicationInfo.metaData.getString("QIHOO_SDK_PRIVATEKEY");
		}
		catch (PackageManager.NameNotFoundException localNameNotFoundException)
		{
			localNameNotFoundException.printStackTrace();
		}
		return str;
	}

	public static String getVersion(Context paramContext)
	{
		return String.valueOf(99);
	}

	public static void init(Activity paramActivity, boolean paramBoolean, IDispatcherCallback paramIDispatcherCallback)
	{
    try
    {
      initAppInfo(paramActivity);
      initPlugin(paramActivity);
    }
    catch (Exception localException){
      localException.printStackTrace();
    }

		f.a(paramActivity, paramBoolean, paramIDispatcherCallback);
	}

	private static void initAppInfo(Context context)
			throws PackageManager.NameNotFoundException
	{
		PackageManager localPackageManager = context.getPackageManager();
		ApplicationInfo localApplicationInfo = localPackageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		try {
			mAppKey = localApplicationInfo.metaData.get("QIHOO_SDK_APPKEY").toString();
			String channel = localApplicationInfo.metaData.getString("QIHOO_SDK_CHANNEL");
			mChannel = ((TextUtils.isEmpty(channel)) || ("360PayDebug".equals(channel)) ? mChannel : channel);
			if (TextUtils.isEmpty(mAppKey))
			{
				LogUtil.c(TAG, "AndroidManifest.xml配置不正确，请检查<meta-data>属性值符合接入文档的要求！");
			}
		}
		catch (NullPointerException localNullPointerException)
		{
			LogUtil.c(TAG, "AndroidManifest.xml配置不正确，请检查<meta-data>是否位于<application>区块内！");
		}
		PackageInfo localPackageInfo = localPackageManager.getPackageInfo(context.getPackageName(), 0);
		mAppVersionName = localPackageInfo.versionName;
		mAppVersionCode = String.valueOf(localPackageInfo.versionCode);
	}

	private static void initPlugin(Context context)
	{
		createDispatcher(context);
		initScheduleTask(context);
	}

	private static void initScheduleTask(Context context) {
		ScheduleTask scheduleTask = new ScheduleTask();
		Intent localIntent = new Intent("com.qihoo.gamecenter.sdk.plugin.scheduletask.action.check_message");
		localIntent.putExtra("com.qihoo.gamecenter.sdk.plugin.scheduletask.intent.key_pkg", context.getPackageName());
		scheduleTask.schedule(context, localIntent);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		intent.setClass(context, ContainerActivity.class);
		long callbackId = ActivityCallbackManager.addCallback(callback);
		LogUtil.a(TAG, "matrix invokeActivity, callbackId = " + callbackId + " callback = " + callback);
		intent.putExtra("callback_id", callbackId);
		context.startActivity(intent);
	}

	private static void loadDispatcher(Context context) {
		createDispatcher(context);
	}
}
