/*
 * Checks under Robolectric that Notice posts notifications the shadow NotificationManager records,
 * and that PackageUtils.isRunning follows the importance of the app's process as the shadow
 * ActivityManager reports it. The first test looks at the posted notification's channel,
 * auto-cancel flag and PendingIntent. The second test changes one process record between calls.
 */
package com.solrifen.service.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solrifen.service.utils.PackageUtils;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Test
	public void noticeIsPostedOnItsChannel() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, Activity.class).putExtra("idPost", "7");
		// The two calls use different overloads, the second with one more argument, and the count
		// of two below shows that the second post does not replace the first.
		Notice.newInstance().notify(context, android.R.drawable.stat_notify_chat, android.R.drawable.sym_def_app_icon,
				"title", "text", null, intent);
		Notice.newInstance().notify(context, android.R.drawable.stat_notify_chat, android.R.drawable.sym_def_app_icon,
				"title2", "text2", null, intent, 0);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(2, posted.size());
		// Only the first notification is inspected, so the second call is checked by the count
		// alone.
		Notification first = posted.get(0);
		assertEquals("title", first.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("text", first.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Notice.CHANNEL_ID, first.getChannelId());
		// A channel id on the notification could name a channel that was never created, so this
		// also requires the channel to be registered with the manager.
		assertNotNull(manager.getNotificationChannel(Notice.CHANNEL_ID));
		assertTrue((first.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		PendingIntent pending = first.contentIntent;
		assertTrue(shadowOf(pending).isActivity());
		// A bit test rather than equality, because other PendingIntent flags may be set alongside
		// FLAG_IMMUTABLE.
		assertTrue((shadowOf(pending).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
		// The saved intent is the one wrapped by the PendingIntent, so the "7" extra shows the
		// caller's intent reaches it.
		assertEquals("7", shadowOf(pending).getSavedIntent().getStringExtra("idPost"));
	}

	@Test
	public void runningMeansInTheForeground() {
		Context context = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				context.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The shadow then reports this single process for the app's package name.
		shadowOf(am).setProcesses(Collections.singletonList(process));
		assertTrue(PackageUtils.isRunning(context));
		// Cached importance on the same process must turn the answer to false.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		assertEquals(false, PackageUtils.isRunning(context));
	}
}
