/*
 * Turns a push message into a status bar notice that leads to SplashActivity. notify maps an
 * incoming type code to a display type and calls setNotify. setNotify picks a title and the extras
 * the splash screen reads, adds sound and vibration from the user's stored preferences, and hands
 * everything to Notice. Type 101 is shown as 206, with the fixed value "100" as its codeuser
 * extra. Types not listed produce no notice.
 */
package com.belnevia.seu.common.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solrifen.service.notification.Notice;
import com.belnevia.seu.R;
import com.belnevia.seu.activity.main.SplashActivity;
import com.belnevia.seu.util.LogUtil;
import com.belnevia.seu.util.PreferencesUtil;

import java.util.HashMap;

/**
 * Notification helper class.
 */
public class Notifier {
	private Context					context;
	private SharedPreferences		sharedPrefs;
	public static HashMap<String, Integer>	mMsgMapId		= new HashMap<String, Integer>();
	/**
	 * Passed as msgid for every notice and sent to the splash screen as msgidclear; nothing in
	 * this class changes it.
	 */
	public static int					NOTIFICATION_ID	= 1;	// 通知栏通知编号

	public Notifier(Context context) {
		this.context = context;

		this.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Notify something.
	 */
	public void notify(int notificationType, String notificationTitle, String notificationMessage, String notificationUri, String ourl) {
		LogUtil.getLogger().d("notify()...");
		LogUtil.getLogger().d("notificationType=" + notificationType);
		LogUtil.getLogger().d("notificationTitle=" + notificationTitle);
		LogUtil.getLogger().d("notificationMessage=" + notificationMessage);
		LogUtil.getLogger().d("notificationUri=" + notificationUri);
		// 普通的通知
		Notification notification = new Notification();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.tickerText = notificationMessage;
		// Only the listed codes reach setNotify; any other type, such as 208, is logged above and
		// then dropped.
		switch (notificationType) {
			case 101: { // 其他系统消息，按类型 206 显示
				setNotify(206, notificationMessage, NOTIFICATION_ID, context, "100", ourl);
				break;
			}
			case 201: { // 信件未回提醒
				setNotify(201, notificationMessage, NOTIFICATION_ID, context, notificationUri, ourl);
				break;
			}
			case 206: { // 信件回复提醒
				setNotify(206, notificationMessage, NOTIFICATION_ID, context, notificationUri, ourl);
				break;
			}
			case 207: { // 话题被回复
				// Type 207 passes a null url, and setNotify adds no id extra for it, so the splash
				// screen gets only msgidclear.
				setNotify(207, notificationMessage, NOTIFICATION_ID, context, null, ourl);
				break;
			}
			case 209: { // 话题回复提醒
				setNotify(209, notificationMessage, NOTIFICATION_ID, context, notificationUri, ourl);
				break;
			}
			case 210: { // 信件回复评论提醒
				setNotify(210, notificationMessage, NOTIFICATION_ID, context, notificationUri, ourl);
				break;
			}
			case 211: { // 活动系统消息
				setNotify(211, notificationMessage, NOTIFICATION_ID, context, notificationUri, ourl);
				break;
			}
			case 212: {
				setNotify(212, notificationMessage, NOTIFICATION_ID, context, notificationUri, ourl);
				break;
			}
			case 214: { // 帮帮忙
				setNotify(214, notificationMessage, NOTIFICATION_ID, context, notificationUri, ourl);
				break;
			}
			case 215: { // 成绩查询提醒
				setNotify(215, notificationMessage, NOTIFICATION_ID, context, notificationUri, ourl);
				break;
			}
		}
	}

	/**
	 * Checks if notification sound is enabled for the user.
	 */
	private boolean isNotificationSoundEnabled() {
		return PreferencesUtil.getSound(sharedPrefs);
	}

	private boolean isNotificationVibrateEnabled() {
		return PreferencesUtil.getVibration(sharedPrefs);
	}

	/**
	 * Builds the sound and vibrate mask and the target intent for one notice. The url goes under a
	 * key that depends on the type: idPost for 201, 209 and 210; codeuser for 206 and 101;
	 * idActivity for 211; idSubject for 212. Type 214 sends ourl, and 215 sends a fixed score
	 * flag. For a type outside these branches the title stays empty and the intent has no
	 * component.
	 */
	public void setNotify(int type, String messageBody, int msgid, Context con, String url, String ourl) {
		// Starts at zero, so lights are not included here; with both preferences on it becomes
		// DEFAULT_SOUND | DEFAULT_VIBRATE, that is 1 | 2 = 3.
		int defaults = 0;
		if (isNotificationSoundEnabled()) {
			LogUtil.getLogger().d("＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝isNotificationSoundEnabled");
			defaults = defaults | Notification.DEFAULT_SOUND;
		}
		if (isNotificationVibrateEnabled()) {
			LogUtil.getLogger().d("＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝isNotificationVibrateEnabled");
			defaults = defaults | Notification.DEFAULT_VIBRATE;
		}

		LogUtil.getLogger().d(messageBody);
		Intent intent = new Intent();

		String title = "";

		if (type == 201) {// 信件未回提醒
			title = context.getString(R.string.notify_letter_unanswered);
			intent.setClass(con, SplashActivity.class);
			intent.putExtra("idPost", url);
		}
		else if (type == 206) {// 信件回复提醒
			title = context.getString(R.string.notify_letter_reply);
			intent.setClass(con, SplashActivity.class);
			intent.putExtra("codeuser", url);

		}
		else if (type == 207) {// 话题被回复
			title = context.getString(R.string.notify_topic_replied);

			intent.setClass(con, SplashActivity.class);
		}
		else if (type == 209) {// 话题回复提醒
			title = context.getString(R.string.notify_topic_reply);
			intent.setClass(con, SplashActivity.class);
			intent.putExtra("idPost", url);
		}
		else if (type == 210) { //信件回复评论提醒
			title = context.getString(R.string.notify_letter_comment);

			intent.setClass(con, SplashActivity.class);
			intent.putExtra("idPost", url);
		}
		else if (type == 211) { // 活动系统消息
			title = context.getString(R.string.notify_movement);

			intent.setClass(con, SplashActivity.class);
			intent.putExtra("idActivity", url);
		}
		else if (type == 212) {
			title = context.getString(R.string.notify_subject);

			intent.setClass(con, SplashActivity.class);
			intent.putExtra("idSubject", url);
		}
		else if (type == 101) { // 其他系统消息
			title = "系统消息";

			intent.setClass(con, SplashActivity.class);
			intent.putExtra("codeuser", url);
		}
		else if (type == 215) { // 成绩
			title = "成绩查询";

			intent.setClass(con, SplashActivity.class);
			intent.putExtra("score", "score");
		}
		else if (type == 214) { // 帮帮忙
			title = "帮帮忙";
			intent.setClass(con, SplashActivity.class);
			intent.putExtra("ourl", ourl);
		}
		intent.putExtra("msgidclear", msgid);
		// If a SplashActivity is already running in the task, the activities above it are closed
		// and it receives this intent instead of a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Notice notice = Notice.newInstance();
		// defaults carries only the sound and vibrate bits chosen above.
		notice.notify(context, R.drawable.stat_notification, R.drawable.app_icon, title, messageBody, null, intent, defaults);
	}
}
