/*
 * Callbacks an app implements to hear of registration, unregistration, errors and incoming push
 * messages.
 */
package net.zalvovan.m.push;

import android.content.Context;
import android.content.Intent;

public interface PushService {

	public void onRegistered(Context context, String deviceKey);

	public void onUnregistered(Context context, String deviceKey);

	public void onError(Context context, String error);

	public void onMessage(Context context, Intent pushIntent);
}
