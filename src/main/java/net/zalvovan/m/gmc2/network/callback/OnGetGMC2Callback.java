package net.zalvovan.m.gmc2.network.callback;

import java.util.Map;

public interface OnGetGMC2Callback {
	/**
	 * @param resCode the server's resCode, or -1 on error
	 * @param result the raw text of the "result" array, for the cache
	 * @param consts the settings, key to value
	 */
	void onGetGMC2(int resCode, String result, Map<String, String> consts);
}
