package com.solrifen.service.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * Posts a status-bar notification that opens the given activity Intent when tapped.
 */
public class Notice {
	static final String CHANNEL_ID = "notice";
	private static int sNextId = 1;

	public static Notice newInstance() {
		return new Notice();
	}

	public void notify(Context context, int smallIcon, int largeIcon, String title, String text,
			CharSequence ticker, Intent intent) {
		notify(context, smallIcon, largeIcon, title, text, ticker, intent, Notification.DEFAULT_ALL);
	}

	/**
	 * Each call posts a notification of its own; ticker null shows the text. defaults (sound,
	 * vibration, lights) apply below Android 8, where the channel does not decide them.
	 */
	public void notify(Context context, int smallIcon, int largeIcon, String title, String text,
			CharSequence ticker, Intent intent, int defaults) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int id;
		synchronized (Notice.class) {
			id = sNextId++;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context).setDefaults(defaults);
		}
		builder.setSmallIcon(smallIcon)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(ticker != null ? ticker : text)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		if (intent != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(id, builder.build());
	}
}
