/*
 * Fetches the constant list from a server, sends a checksum of the locally stored copy, and
 * reports the outcome to an OnGetGMC2Listener. getGMC2 picks the endpoint from the app's manifest
 * meta-data, snapshots the stored constants and sends a GetGMC2Request. The reply arrives in the
 * callback field, which saves new data, reloads the stored data, or falls back to the snapshot.
 * context, listener and preConsts are written by getGMC2 and read by the callback, so a second
 * getGMC2 on one instance before the first reply replaces what that reply will use.
 */
package net.zalvovan.m.gmc2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.network.callback.OnGetGMC2Callback;
import net.zalvovan.m.gmc2.network.request.GetGMC2Request;

public class GMC2Controller {
	// params
	public static final int ERROR_OCCURE = -1;
	public static final int NEED_CHANGE_CONST = 0;
	public static final int NO_NEED_CHANGE_CONSTS = 1;
	// url
	private static String GMC2_URL = "http://mobileapi.ali.zalvovan.net/commonCs/getKey";
	// 외부용 변수
	private OnGetGMC2Listener listener = null;
	private ThreadPoolExecutor threadPool = null;
	// 내부로직용 변수
	private Map<String, String> preConsts;
	private Context context = null;

	public GMC2Controller() {
	}

	public GMC2Controller(ThreadPoolExecutor threadPool) {
		this.threadPool = threadPool;
	}

	public boolean getGMC2(Context context, SettingConfig environment, OnGetGMC2Listener listener) {
		if (context == null || listener == null) {
			return false;
		}

		this.context = context;
		this.listener = listener;
		// request packet domain setting
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// On a false return no request is sent and the listener is never called.
		if (appInfo == null) {
			return false;
		}

		Bundle metaData = appInfo.metaData;
		if (metaData != null) {
			String domain = metaData.getString("net.zalvovan.m.gmc2.domain");
			if (domain != null && domain.length() != 0) {
				if (domain.equals(".zalvovan.net")) {
					if (environment.locale.equals("ko_kr")) {
						GMC2_URL = "http://mobileapi.ali" + domain + "/commonCs/getKey";
					} else {
						GMC2_URL = "http://smobileapi" + domain + "/commonCs/getKey";
					}
				} else {
					GMC2_URL = "http://mobileapi" + domain + "/commonCs/getKey";
				}
			}
		}

		// 예전 const 정보를 백업해둔다.
		preConsts = DataManager.loadGMC2(context);

		// preConsts is read just above, before the callback can overwrite the stored data, so it
		// still holds the old constants for the fallback branch.
		String clientCheckSum = DataManager.loadChecksum(context);
		GetGMC2Request request = new GetGMC2Request(GMC2_URL, environment, clientCheckSum, callback);
		request.send(threadPool);
		return true;
	}

	/**
	 * @brief GetGmcRequest시 필요한 콜백 인터페이스
	 */
	private OnGetGMC2Callback callback = new OnGetGMC2Callback() {

		@Override
		public void onGetGMC2(int resCode, String result, Map<String, String> consts) {
			Map<String, String> mergeConsts = consts;
			GMC2Result gmc2Result;
			// New data: the raw result text is stored and the freshly parsed consts are passed on
			// as they are.
			if (resCode == NEED_CHANGE_CONST) {
				// Have to refresh all information and assign JSON as String
				DataManager.saveGMC2(context, result);
				gmc2Result = new GMC2Result(Result.SUCCESS, "success");
			} else if (NO_NEED_CHANGE_CONSTS == resCode) {
				// Get saved information
				mergeConsts = DataManager.loadGMC2(context);
				if (mergeConsts == null || mergeConsts.size() == 0) {
					gmc2Result = new GMC2Result(ERROR_OCCURE, "fail to get gmc2");
				} else {
					gmc2Result = new GMC2Result(Result.SUCCESS, "success");
				}
			} else {
				// Fail to get Const Information
				if (preConsts.size() > 0) {
					gmc2Result = new GMC2Result(Result.SUCCESS, "success");
					mergeConsts = preConsts;
				} else {
					gmc2Result = new GMC2Result(ERROR_OCCURE, "fail to get gmc2");
				}
			}
			listener.onGetGMC2(gmc2Result, mergeConsts);

		}
	};
}
