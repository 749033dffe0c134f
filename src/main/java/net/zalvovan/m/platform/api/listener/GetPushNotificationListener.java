package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives whether push notifications are enabled for the signed-in user.
 */
public interface GetPushNotificationListener {

	void onGetPushNotification(Result result, boolean enabled);

}
