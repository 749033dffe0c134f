package net.zalvovan.m.platform.api.listener;

import org.json.JSONObject;

/**
 * Receives the reply of a channel function run by MobilePlatform.execute; null when it failed.
 */
public interface ExecuteListener {

	void onCompleted(JSONObject result);

}
