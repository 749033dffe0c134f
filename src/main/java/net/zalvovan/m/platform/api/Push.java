/*
 * Callbacks a push receiver implements: registration id, unregistration, each incoming message as
 * an Intent, and errors.
 */
package net.zalvovan.m.platform.api;

import android.content.Context;
import android.content.Intent;

public interface Push {
	public void onRegistered(Context context, String regId);
	public void onUnregistered(Context context, String serverUrl);
	public void onMessage(Context context, Intent intent);
	public void onError(Context context, String errorId);
}
