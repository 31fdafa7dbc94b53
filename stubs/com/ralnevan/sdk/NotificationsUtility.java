package com.ralnevan.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.ralnevan.sdk.api.NotificationsPreference;

/**
 * Stand-in for the push SDK's notification helper (missing): it posts an Android notification with
 * the message's title and content, the icon, sound, vibration and lights that the app chose, and
 * opens the app on a tap.
 */
public final class NotificationsUtility {
	static final String CHANNEL_ID = "ralnevan_push";

	private NotificationsUtility() {
	}

	public static void showNotification(Context context, Bundle extras) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
			b = new Notification.Builder(context, CHANNEL_ID);
		} else {
			b = new Notification.Builder(context);
		}
		b.setSmallIcon(NotificationsPreference.getIcon(context))
				.setContentTitle(extras.getString(Constants.RalnevanNotificationsExtra.NOTIFICATION_TITLE))
				.setContentText(extras.getString(Constants.RalnevanNotificationsExtra.NOTIFICATION_CONTENT))
				.setAutoCancel(true);
		if (NotificationsPreference.isSoundEnabled(context) && NotificationsPreference.getSound(context) != 0)
			b.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + NotificationsPreference.getSound(context)));
		if (NotificationsPreference.isVibrateEnabled(context))
			b.setVibrate(NotificationsPreference.getVibrationPattern(context));
		if (NotificationsPreference.isLightsEnabled(context)) {
			int[] lights = NotificationsPreference.getLights(context);
			b.setLights(lights[0], lights[1], lights[2]);
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			b.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		}
		String id = extras.getString(Constants.RalnevanNotificationsExtra.NOTIF_ID);
		nm.notify(id != null ? id.hashCode() : (int) System.currentTimeMillis(), b.build());
	}
}
