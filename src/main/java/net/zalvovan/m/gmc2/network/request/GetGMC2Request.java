/*
 * Builds the POST parameters for the constant-list request, sends them through a NetworkThread,
 * and turns the JSON reply into a result code, the raw text of the "result" array and a parsed
 * key/value map. send wraps the given OnGetGMC2Callback in a NetworkCallback. When the transport
 * succeeds, that callback runs parseResult, which fills the resCode, result and consts fields, and
 * then reports them. Until parseResult sets them, the fields keep their initial -1 and null
 * values.
 */
package net.zalvovan.m.gmc2.network.request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.gmc2.network.NetworkCallback;
import net.zalvovan.m.platform.network.manager.NetworkEnvironment;
import net.zalvovan.m.gmc2.network.NetworkThread;
import net.zalvovan.m.gmc2.network.callback.OnGetGMC2Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGMC2Request {
	public static final int NEED_CHANGE_CONST = 0;
	public static final int NO_NEED_CHANGE_CONSTS = 2;
	public static final int ERROR_OCCURE = -1;

	public static final String PARAM_SERVICE = "serviceCode";
	public static final String PARAM_LOCALE = "localeCode";
	public static final String PARAM_VERSION = "version";
	public static final String PARAM_ZONE = "zone";
	public static final String PARAM_CHECKSUM = "checksum";
	public static final String PARAM_RESCODE = "resCode";
	public static final String PARAM_RESULT = "result";
	public static final String PARAM_KEY = "key";
	public static final String PARAM_VALUE = "value";

	/**
	 * -1 also serves as the "missing" default when parseResult reads the reply.
	 */
	private int resCode = -1;
	private String result = null;
	private String url;
	private Map<String, String> content;
	private Map<String, String> consts = null;

	private OnGetGMC2Callback callback;

	public GetGMC2Request(String url, SettingConfig environment, String checksumCode, OnGetGMC2Callback callback) {
		this.url = url;
		this.callback = callback;
		makeContent(environment, checksumCode);
	}

	/**
	 * The checksum comes from the caller; GMC2Controller passes DataManager.loadChecksum of the
	 * stored text.
	 */
	private void makeContent(SettingConfig environment, String checksumCode) {
		/*
		 * { "serviceCode":"mabigb", "localeCode":"ja_jp", "version":"1.0.2",
		 * "zone":"S21", "checksum":"" }
		 */
		content = new HashMap<String, String>();
		content.put(PARAM_SERVICE, environment.service);
		content.put(PARAM_LOCALE, environment.locale);
		content.put(PARAM_VERSION, environment.version);
		content.put(PARAM_ZONE, environment.zone);
		content.put(PARAM_CHECKSUM, checksumCode);
	}

	protected boolean parseResult(String result) {
		if (result == null) {
			return false;
		}

		try {
			JSONObject json = new JSONObject(result);
			this.resCode = json.optInt(PARAM_RESCODE, -1);
			if ((-1 == this.resCode)) {
				return false;
			}
			// For code 2 the method returns before consts and result are filled, so both reach the
			// callback as null.
			if (NO_NEED_CHANGE_CONSTS == this.resCode) {
				return true;
			}

			this.consts = new HashMap<String, String>();
			JSONArray jsonArray = json.optJSONArray(PARAM_RESULT);

			// keep the raw text of the "result" value for saving
			int resultIndex = result.indexOf("\"result\":") + "\"result\":".length();
			int currentIndex = result.length() - 1;
			this.result = result.substring(resultIndex, currentIndex);
			// The raw text is captured before this check, so an empty array still leaves
			// this.result set while the method reports failure.
			if (jsonArray == null || jsonArray.length() == 0) {
				return false;
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				String key = jsonObject.optString(PARAM_KEY, "");
				// Entries without a key are dropped, and a repeated key keeps the last value.
				if (key.length() == 0) {
					continue;
				}

				String value = jsonObject.optString(PARAM_VALUE, "");
				this.consts.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public boolean send() {
		return this.send(null);
	}

	public boolean send(ThreadPoolExecutor threadPool) {
		if (callback == null) {
			return false;
		}

		NetworkCallback networkCallback = new NetworkCallback() {
			@Override
			public void onReceive(int resCode, String result) {
				// A nonzero transport code skips parsing and reports ERROR_OCCURE with no map.
				if (resCode != 0) {
					callback.onGetGMC2(ERROR_OCCURE, GetGMC2Request.this.result, null);
					return;
				}

				if (parseResult(result)) {
					callback.onGetGMC2(GetGMC2Request.this.resCode, GetGMC2Request.this.result, consts);
				} else {
					callback.onGetGMC2(ERROR_OCCURE, GetGMC2Request.this.result, null);
				}
			}
		};

		NetworkEnvironment env = new NetworkEnvironment(url, "POST");

		// send returns true once the thread is started, not when the reply arrives.
		new NetworkThread(env, threadPool, networkCallback).start(content);

		return true;
	}
}
