/*
 * Implements the PushService callbacks. Only onMessage acts, printing the intent's "alert" extra;
 * the other callbacks are empty.
 */
package net.zalvovan.m.push.sample;

import android.content.Context;
import android.content.Intent;

import net.zalvovan.m.push.PushService;

public class SamplePushService implements PushService {
	@Override
	public void onMessage(Context context, Intent intent) {
		// getStringExtra returns null when the extra is absent, which prints as "null".
		String alert = intent.getStringExtra("alert");
		System.out.println("alert : " + alert);
		
	}

	@Override
	public void onRegistered(Context context, String deviceToken) {
		
	}

	@Override
	public void onUnregistered(Context context, String token) {
		
	}

	@Override
	public void onError(Context context, String error) {
		
	}
}
