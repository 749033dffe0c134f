package net.zalvovan.m.gmc2;

import java.util.Map;

import net.zalvovan.m.common.Result;

public interface OnGetGMC2Listener {
	/**
	 * @param result success, or {@link GMC2Controller#ERROR_OCCURE}
	 * @param gmc2 the settings, key to value
	 */
	void onGetGMC2(Result result, Map<String, String> gmc2);
}
