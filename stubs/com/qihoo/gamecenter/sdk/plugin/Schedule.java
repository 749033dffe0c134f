/*
 * Stand-in for the 360 game SDK (a sign-in and billing service): a plain stand-in that lets the
 * project's code run, not a rebuild. The SDK's periodic check for 360 messages: the stand-in has
 * no message service to check, so scheduling does nothing.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

public class Schedule {
	public static class ScheduleTask {
		public void schedule(Context context, Intent intent) {
		}
	}
}
