/*
 * Builds and posts one status bar notification per call. It wraps the given intent in an activity
 * PendingIntent and, on Android 8.0 and later, makes sure the notification channel exists first.
 * It then posts the notification through NotificationManager under the caller's id.
 */
package com.ralnomex.chachachacn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts a status bar notification that opens the given intent when tapped.
 */
public class CNotification {
	private static final String CHANNEL_ID = "push";

	public static void AddNotification(Context context, Intent intent, int id, int icon, String ticker, String title, String text) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The request code is the notification id, so each id keeps its own PendingIntent, and
		// FLAG_UPDATE_CURRENT puts this intent's extras into one that already exists for the same
		// id.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists does not add a second channel, so doing
			// it on every post is harmless.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setTicker(ticker).setContentTitle(title).setContentText(text)
				.setContentIntent(pendingIntent).setAutoCancel(true).setWhen(System.currentTimeMillis());
		// Posting with an id that is still shown replaces that notification instead of adding
		// another.
		manager.notify(id, builder.build());
	}
}
