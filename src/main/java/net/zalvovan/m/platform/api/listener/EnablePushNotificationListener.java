package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of MobilePlatform.enablePushNotification.
 */
public interface EnablePushNotificationListener {

	void onEnablePushNotification(Result result);

}
