/*
 * Test Push implementation that turns an incoming message's "alert" extra into a status-bar
 * notification which opens TestActivity. The registration, unregistration and error callbacks do
 * nothing.
 */
package net.zalvovan.m.platform.test;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import net.zalvovan.m.platform.api.Push;

public class PushService implements Push
{
	@Override
	public void onMessage(Context context, Intent intent) {
		String alert = intent.getStringExtra("alert");
		System.out.println("alert : " + alert);
		if(alert != null){
			String pkgName = context.getPackageName();
			NotificationManager notiMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// Looks up the launcher icon by resource name, and getIdentifier returns 0 when no
			// such drawable exists.
			int icon_id = context.getResources().getIdentifier("ic_launcher", "drawable", pkgName);
			
			Notification notification = new Notification(icon_id , "ncm", System.currentTimeMillis());
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			// Auto-cancel removes the notification when it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			
			Intent notiIntent = new Intent(context, TestActivity.class);
			// A new task flag is needed to start an activity from a non-activity context, and
			// clear-top brings back an existing TestActivity instead of stacking another.
			notiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notiIntent, 0);
			notification.setLatestEventInfo(context, "ncm", alert, pendingIntent);
			// The fixed id 0 means each new alert replaces the previous notification instead of
			// adding another.
			notiMgr.notify(0, notification);
		}
	}

	/**
	 * Registration events are received here but ignored.
	 */
	@Override
	public void onRegistered(Context context, String id)
	{
	}

	@Override
	public void onUnregistered(Context context, String id)
	{
	}

	@Override
	public void onError(Context context, String error)
	{
	}
}
