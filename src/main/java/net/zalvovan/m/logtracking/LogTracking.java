/*
 * Sends tracking events to a logging server whose base URL comes from the constant list under
 * "nlc_url". call resolves that URL through GMC2Controller and caches it in a static field.
 * sendLog then posts the caller's parameters, plus device, OS, app and locale details, on a new
 * thread. A cached "about:blank" turns sending off, and the getters read the static context that
 * call stores.
 */
package net.zalvovan.m.logtracking;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class LogTracking {
	private static final String URL_NLC = "nlc_url";
	private static final String URL_BLANK = "about:blank";

	/**
	 * Created once per class load: a random UUID with the hyphens removed (32 hex characters),
	 * sent as trackingId with every event.
	 */
	private static String uuid = UUID.randomUUID().toString().replace("-", "");
	private static String nlcUrl = null;

	private static Context currentContext;

	public static void call(Activity currentActivity, SettingConfig config, final Map<String, String> params) {
		LogTracking.currentContext = currentActivity.getApplicationContext();

		// URL Setup
		if (nlcUrl == null) {
			// While nlcUrl is null, each call starts its own fetch. A failed or key-less result
			// leaves it null, so the next call tries again.
			GMC2Controller gmcController = new GMC2Controller();
			gmcController.getGMC2(LogTracking.currentContext, config, new OnGetGMC2Listener() {
				@Override
				public void onGetGMC2(Result result, Map<String, String> gmcData) {
					if (result.isSuccess() && gmcData.containsKey(URL_NLC)) {
						nlcUrl = gmcData.get(URL_NLC);
						if (!nlcUrl.equals(URL_BLANK)) {
							sendLog(params);
						}
					}
				}
			});
		} else {
			if (!nlcUrl.equals(URL_BLANK)) {
				sendLog(params);
			}
		}
	}

	private static void sendLog(final Map<String, String> params) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String logType = params.get("logType");
				// Events without a "logType" entry are dropped. Example: logType "login" posts to
				// nlcUrl + "/mobile/login/tr".
				if (logType != null) {
					String url = nlcUrl + "/mobile/" + logType + "/tr";
					HttpConnector connector = new HttpConnector(url);

					// These puts change the caller's map and overwrite entries that have the same
					// keys.
					params.put("ver", "1.0.0");
					params.put("trackingId", uuid);
					params.put("deviceId", getDeviceId());
					params.put("deviceName", getDeviceName());
					params.put("os", "android");
					params.put("osVer", Build.VERSION.RELEASE);
					params.put("appVer", getAppVer());
					params.put("location", getLocale());

					try {
						HttpResponse response = connector.execute(params);
						// The response body is read and then discarded.
						EntityUtils.toString(response.getEntity());
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}

	private static String getDeviceId() {
		TelephonyManager telManager = (TelephonyManager) currentContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return telManager.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
			// Without the phone-state permission the device id is sent as null.
			return null;
		}
	}

	private static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		// Avoids repeating the maker: manufacturer "ABC" with model "ABC 5" gives "ABC 5", and
		// model "5" also gives "ABC 5".
		if (model.startsWith(manufacturer)) {
			return model;
		}
		return manufacturer + " " + model;
	}

	private static String getAppVer() {
		String version = "";

		try {
			PackageInfo packageInfo = currentContext.getPackageManager().getPackageInfo(currentContext.getPackageName(),
					0);
			// If the package lookup fails, the empty string is returned.
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	private static String getLocale() {
		Locale locale = currentContext.getResources().getConfiguration().locale;
		// For example, Korean in Korea gives "ko_KR".
		return locale.toString();
	}
}
