/*
 * Bridges a push-messaging service and the app's local chat store. Outgoing chat and group-talk
 * messages go to the push ServiceManager and are saved through LocalDataManager. Incoming messages
 * arrive as JSON and are parsed, then handed to a private worker thread through OtherHandler.
 * Database calls are posted to the creator thread's handler, and their results come back through
 * DataTransmitResponse, keyed by request id. Depending on message type and whether the app is in
 * front, results reach the UI as package-scoped broadcasts, system notifications, toasts, or a
 * vibration and sound.
 */
package com.belnevia.seu.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;

import com.google.gson.Gson;
import com.solrifen.service.notification.Notice;
import com.solrifen.service.utils.PackageUtils;
import com.belnevia.seu.R;
import com.belnevia.seu.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.seu.activity.activities.DynamicUtil;
import com.belnevia.seu.activity.entity.FriendTalkMsgEntity;
import com.belnevia.seu.activity.entity.MTalkMsgEntity;
import com.belnevia.seu.activity.entity.MTalkNoReadEntity;
import com.belnevia.seu.activity.entity.MsgExtension;
import com.belnevia.seu.activity.entity.PaperFlyEntity;
import com.belnevia.seu.activity.entity.UserEntity;
import com.belnevia.seu.activity.friends.FriendTalkForListActivity;
import com.belnevia.seu.activity.movement.MovementDetailActivity;
import com.belnevia.seu.activity.selected.SelectedTopicActivity;
import com.belnevia.seu.common.data.chat.ChatListHeadEntity;
import com.belnevia.seu.common.data.localstorage.DataTransmit;
import com.belnevia.seu.common.data.localstorage.LocalDataEntity;
import com.belnevia.seu.common.data.localstorage.LocalDataManager;
import com.belnevia.seu.common.data.localstorage.SerialContainer;
import com.belnevia.seu.common.widget.CustomToast;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.LogUtil;
import com.belnevia.seu.util.ManyUtils;
import com.belnevia.seu.util.PreferencesUtil;
import com.belnevia.seu.util.UriMatcherAssist;

import java.io.Serializable;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.androidpn.push.ServiceManager;
import org.androidpn.push.config.Configurations;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMProcess implements DataTransmit {
	/**
	 * Lazily created singleton; getInstance is synchronized so only one worker thread and handler
	 * pair ever exists per process.
	 */
	private static IMProcess imProcess = null;

	/**
	 * Default preferences, read for the sound and vibration switches and written by the type 15
	 * comment counter.
	 */
	private SharedPreferences sharedPrefs;

	private Vibrator vibrator;

	private Context context;

	private BaseApplication baseApplication;

	/**
	 * Bound to the Looper of the thread that first calls getInstance; every LocalDataManager call
	 * and the type 16 toast are posted here.
	 */
	private Handler handler;

	/**
	 * Handler for the worker thread's Looper; it stays null until MyThread has run far enough to
	 * assign it.
	 */
	private OtherHandler otherHandler;

	private MyThread mThread;

	/**
	 * The no-argument Handler takes the calling thread's Looper, so the first caller of
	 * getInstance must run on a thread that has one.
	 */
	private IMProcess(Context cxt) {
		this.context = cxt;
		handler = new Handler();
		baseApplication = BaseApplication.getInstance();
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// The worker thread starts at once, but otherHandler is assigned asynchronously, so
		// messages sent in the first moments may be dropped by sendMessage.
		mThread = new MyThread();
		mThread.start();
	}

	/**
	 * The first context is kept and later contexts are ignored.
	 */
	public static synchronized IMProcess getInstance(Context cxt) {
		if (imProcess == null) {
			imProcess = new IMProcess(cxt);
		}
		return imProcess;
	}

	/**
	 * Push host and port come from the HTTP base URL; if that URL has no explicit port,
	 * Uri.getPort returns -1 and that value is passed through unchanged.
	 */
	public void startService() {
		Uri api = Uri.parse(baseApplication.getHttpConfig().getBaseUrl());
		Configurations configurations = new Configurations.Builder(context)
				.enableLogging()
				.setPushDomain("@push.example")
				.setPushHost(api.getHost())
				.setPushPort(api.getPort())
				.setProductCode(baseApplication.getUserToken())
				.setProductSecret(baseApplication.getKEY())
				.setProductType("chat")
				.setResource("android_3.4_109")
				.build();
		ServiceManager serviceManager = ServiceManager
				.getInstance(context);
		serviceManager.startService(configurations);
	}

	/**
	 * Stops the service by the same product type, "chat", that startService configures.
	 */
	public void stopService() {
		ServiceManager serviceManager = ServiceManager
				.getInstance(context);
		serviceManager.stopService("chat");
	}

	/**
	 * The message goes out first, addressed to the current talk token, and the local copy is then
	 * saved asynchronously on handler under request id 120, which DataTransmitResponse does not
	 * branch on.
	 */
	public void sendIM(final FriendTalkMsgEntity entity) {
		ServiceManager
				.getInstance(context)
				.sendMessage(
						baseApplication.getTalkToken(),
						new Gson().toJson(entity));
		final ChatListHeadEntity clhe = new ChatListHeadEntity(
				baseApplication.getTalkToken(), baseApplication.getUserToken(),
				false);

		handler.post(new Runnable() {
			public void run() {
				LocalDataManager.getInstance(context).getChat()
						.InsertChatSendData(IMProcess.this, entity, clhe, 120);
			}
		});

	}

	/**
	 * Group-talk messages are sent to the fixed address "103", the same sender value that
	 * processOldIM routes to worker message 5 for incoming group talk.
	 */
	public void sendTalk(final MTalkMsgEntity entity) {
		ServiceManager
				.getInstance(context)
				.sendMessage(
						"103",
						new Gson().toJson(entity));
		handler.post(new Runnable() {
			public void run() {
				LocalDataManager.getInstance(context).getIMtalk()
						.InsertMTalkSendData(IMProcess.this, entity, 140);
			}
		});
	}

	/**
	 * Persists the new delivery state for a sent message under request id 404, then tells in-app
	 * listeners so a chat screen can update the bubble with the given local id.
	 */
	public void syncState(String localID, String serverID, int state) {
		LocalDataManager.getInstance(context).getChat()
				.updateState(this, localID, serverID, state, 404);

		// setPackage limits delivery to receivers inside this app.
		Intent it = new Intent(
				"seuorgsend_message_broadcast");
		it.putExtra("status", state);
		it.putExtra("local_id", localID);
		it.putExtra("server_id", serverID);
		it.setPackage(context.getPackageName());
		context.sendBroadcast(it);
	}

	/**
	 * Expects a JSON object whose "messages" array holds items with body, serverId and sender;
	 * each accepted item becomes one worker message of code 4.
	 */
	public void processNewIM(String ret) {
		Log.v("IMProcess", "processNewIM ret = " + ret);
		try {
			JSONObject messageJson = new JSONObject(ret);
			JSONArray messages = messageJson.getJSONArray("messages");
			for (int i = 0; i < messages.length(); i++) {
				JSONObject message = messages.getJSONObject(i);
				String body = message.optString("body");
				String serverId = message.optString("serverId");
				String sender = message.optString("sender");
				Log.v("IMProcess", "processNewIM sender = " + sender);
				Log.v("IMProcess", "processNewIM serverId = " + serverId);
				Log.v("IMProcess", "processNewIM body = " + body);
				Bundle b = new Bundle();
				// Stays empty when the body is not JSON or lacks extensionType, which sends the
				// item down the plain-message branch below.
				String extensionType = "";
				try {
					JSONObject MsgJson = new JSONObject(body);
					if (MsgJson.isNull("extensionType"))
						extensionType = "";
					else
						extensionType = MsgJson.getString("extensionType");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Non-empty extension types are forwarded only for "1" and "2"; any other value,
				// such as "3", is dropped without a trace.
				if (ManyUtils.isNotEmpty(extensionType)) {
					if (extensionType.equals("1")
							|| extensionType.equals("2")) {
						b.putString("talkcode", sender);
						b.putString("message", body);
						b.putString("serverId", serverId);
						sendMessage(4, b);
					}
				} else {
					// Messages from sender "100" are kept only when their extension type lies in
					// 1..12, so type 13 hits continue and is skipped, while a missing extension
					// object lets the message through.
					if ("100".equals(sender)) {
						// A body that is not a JSON object throws here, and the outer catch then
						// ends processing of the whole batch, not just this item.
						JSONObject json = new JSONObject(body)
								.optJSONObject("extension");
						if (null != json) {
							int type = json.optInt("type");
							Log.v("ddd", "type:" + type);
							if (type >= 1 && type <= 12) {
							} else {
								continue;
							}
						}
					}
					b.putString("talkcode", sender);
					b.putString("message", body);
					b.putString("serverId", serverId);
					sendMessage(4, b);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles single push messages keyed by sender: "103" is group talk, "102" is a typed system
	 * notice, and any other sender is ignored.
	 */
	public void processOldIM(String from, String body) {
		Log.v("IMProcess", "processOldIM from = " + from + " body = " + body);
		// Any activity on the resume stack means the user is inside the app, so the code plays a
		// delayed vibration or sound instead of posting a system notification.
		boolean showNotification = true;
		if (baseApplication.getAppManager() != null
				&& baseApplication.getAppManager().getResumePauseStackActivity() != null
				&& baseApplication.getAppManager()
						.getResumePauseStackActivity().size() != 0) {
			showNotification = false;
		}

		try {
			Bundle b = new Bundle();
			// A null body ends here silently; a null from would throw on equals below and be
			// caught by the final catch.
			if (body == null)
				return;
			if (from.equals("103"))
			{
				b.putString("talkcode", from);
				b.putString("message", body);
				sendMessage(5, b);
			} else if (from.equals("102"))
			{
				// Everything after this is chosen by the string field "type", and optString yields
				// "" when it is missing, which matches no branch.
				final JSONObject data = new JSONObject(body);
				String type = data.optString("type");
				String content = data.optString("message");
				Log.d("IMProcess", "type : " + type);
				Log.d("IMProcess", "message : " + content + ", data : " + data);
				// Type 1 first broadcasts the comment so open screens refresh, then reuses the
				// same Intent object as the notification target by giving it an activity class and
				// post id.
				if (type.equals("1")) {
					Intent intent = new Intent(
							"seuorgandroid.intent.action.REQUEST_COMMENT_RESULT_ACTION");
					intent.putExtra("id", data.optString("url"));
					intent.putExtra("msg", content);
					intent.putExtra("nameUser", data.optString("nameUser"));
					intent.putExtra("type", 1);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					if (showNotification) {
						intent.setClass(context,
								DynamicDetailsForListActivity.class);
						intent.putExtra("idName",
								"idPost");
						intent.putExtra("idPost",
								data.optString("url"));
						intent.putExtra("isCricle", false);
						Notice.newInstance().notify(context,
								R.drawable.stat_notification,
								R.drawable.app_icon, "新评论", content, null, intent);
					} else {
						// Each delayed alert builds a new Timer that fires once after 1000 ms,
						// vibrating 300 ms and playing notice_sound, each gated by its own
						// preference.
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (isNotificationVibrateEnabled())
									vibrator.vibrate(300);
								if (isNotificationSoundEnabled())
									baseApplication
											.playSound(R.raw.notice_sound);
							}
						}, 1000);
					}
				} else if (type.equals("2")) {
					Intent intent = new Intent(
							"seuorgaccept_new_fans_message_broadcast");
					intent.putExtra(
							"seuorgandroid.intent.action.COMMENT_NEW_FANS_COUNT_ACTION",
							content);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					// New-follower notices never post a notification; inside the app they use
					// playMedia, which fires at once with chat_sound instead of the delayed notice
					// sound.
					if (!showNotification) {
						playMedia();
					}
				} else if (type.equals("3") || type.equals("4")) {

				} else if (type.equals("5")) {
					// Same as type 1 except for the type extra and the title, which is the
					// application name looked up from another package's R class.
					Intent intent = new Intent(
							"seuorgandroid.intent.action.REQUEST_COMMENT_RESULT_ACTION");
					intent.putExtra("id", data.optString("url"));
					intent.putExtra("msg", content);
					intent.putExtra("nameUser", data.optString("nameUser"));
					intent.putExtra("type", 5);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					if (showNotification) {
						intent.setClass(context,
								DynamicDetailsForListActivity.class);
						intent.putExtra("idName",
								"idPost");
						intent.putExtra("idPost",
								data.optString("url"));
						intent.putExtra("isCricle", false);
						Notice.newInstance().notify(
								context,
								R.drawable.stat_notification,
								R.drawable.app_icon,
								context.getString(com.belnevia.qac.R.string.app_name), content,
								null, intent);
					} else {
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (isNotificationVibrateEnabled())
									vibrator.vibrate(300);
								if (isNotificationSoundEnabled())
									baseApplication
											.playSound(R.raw.notice_sound);
							}
						}, 1000);
					}
				} else if (type.equals("6")) {// 活动有了新评论
					// Comment on an activity: the notification opens MovementDetailActivity with
					// the id carried in "url".
					Intent intent = new Intent(
							"seuorgandroid.intent.action.REQUEST_COMMENT_RESULT_ACTION");
					intent.putExtra("id", data.optString("url"));
					intent.putExtra("msg", content);
					intent.putExtra("nameUser", data.optString("nameUser"));
					intent.putExtra("type", 6);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					if (showNotification) {
						intent.setClass(context, MovementDetailActivity.class);
						intent.putExtra("idActivity",
								data.optString("url"));
						Notice.newInstance().notify(
								context,
								R.drawable.stat_notification,
								R.drawable.app_icon,
								context.getString(R.string.notify_movement), content,
								null, intent);
					} else {
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (isNotificationVibrateEnabled())
									vibrator.vibrate(300);
								if (isNotificationSoundEnabled())
									baseApplication
											.playSound(R.raw.notice_sound);
							}
						}, 1000);
					}
				} else if (type.equals("7")) {// 专题有了新评论
					// Comment on a subject: the notification opens SelectedTopicActivity with the
					// id carried in "url".
					Intent intent = new Intent(
							"seuorgandroid.intent.action.REQUEST_COMMENT_RESULT_ACTION");
					intent.putExtra("id", data.optString("url"));
					intent.putExtra("msg", content);
					intent.putExtra("nameUser", data.optString("nameUser"));
					intent.putExtra("type", 7);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					if (showNotification) {
						intent.setClass(context, SelectedTopicActivity.class);
						intent.putExtra("idSubject",
								data.optString("url"));
						Notice.newInstance().notify(
								context,
								R.drawable.stat_notification,
								R.drawable.app_icon,
								context.getString(R.string.notify_subject),
								content, null, intent);
					} else {
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (isNotificationVibrateEnabled())
									vibrator.vibrate(300);
								if (isNotificationSoundEnabled())
									baseApplication
											.playSound(R.raw.notice_sound);
							}
						}, 1000);
					}
				} else if (type.equals("8")) { // 纸飞机
					// The whole body is parsed again into a PaperFlyEntity; isFeedBackOk is always
					// false on this path.
					Intent intent = new Intent(
							"seuorgandroid.intent.action.ACTION_PAPER_PLANE_FEEDBACK");
					intent.putExtra(
							"seuorgandroid.intent.key.KEY_PAPER_PLANE_FEEDBACK",
							resolvePaperFeedBack(body));
					intent.putExtra("isFeedBackOk", false);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
				} else if (data.optString("type").equals("9")) {
					// Types 9, 10, 11, 14, 17 and 18 only broadcast, plus the delayed alert when
					// the app is in front; none of them posts a system notification.
					Intent intent = new Intent(
							"seuorgandroid.intent.action.REQUEST_COMMENT_RESULT_ACTION");
					intent.putExtra("id", data.optString("url"));
					intent.putExtra("msg", data.optString("message"));
					intent.putExtra("nameUser", data.optString("nameUser"));
					intent.putExtra("type", 9);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					if (!showNotification) {
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (isNotificationVibrateEnabled())
									vibrator.vibrate(300);
								if (isNotificationSoundEnabled())
									baseApplication
											.playSound(R.raw.notice_sound);
							}
						}, 1000);
					}
				} else if (data.optString("type").equals("10")) {
					Intent intent = new Intent(
							"seuorgandroid.intent.action.REQUEST_COMMENT_RESULT_ACTION");
					intent.putExtra("id", data.optString("url"));
					// Types 10 and 11 also send the url as circleId and set noReadMiss true, so
					// circle listeners can clear or adjust unread marks.
					intent.putExtra("circleId", data.optString("url"));
					intent.putExtra("noReadMiss", true);
					intent.putExtra("msg", data.optString("message"));
					intent.putExtra("nameUser", data.optString("nameUser"));
					intent.putExtra("type", 10);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					if (!showNotification) {
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (isNotificationVibrateEnabled())
									vibrator.vibrate(300);
								if (isNotificationSoundEnabled())
									baseApplication
											.playSound(R.raw.notice_sound);
							}
						}, 1000);
					}
				} else if (data.optString("type").equals("11")) {
					Intent intent = new Intent(
							"seuorgandroid.intent.action.REQUEST_COMMENT_RESULT_ACTION");
					intent.putExtra("id", data.optString("url"));
					intent.putExtra("circleId", data.optString("url"));
					intent.putExtra("noReadMiss", true);
					intent.putExtra("msg", data.optString("message"));
					intent.putExtra("nameUser", data.optString("nameUser"));
					intent.putExtra("type", 11);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					if (!showNotification) {
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (isNotificationVibrateEnabled())
									vibrator.vibrate(300);
								if (isNotificationSoundEnabled())
									baseApplication
											.playSound(R.raw.notice_sound);
							}
						}, 1000);
					}
				} else if (data.optString("type").equals("14")) {
					Intent intent = new Intent(
							"seuorgandroid.intent.action.REQUEST_COMMENT_RESULT_ACTION");
					intent.putExtra("id", data.optString("url"));
					intent.putExtra("nameUser", data.optString("nameUser"));
					intent.putExtra("msg", data.optString("message"));
					intent.putExtra("type", 14);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					if (!showNotification) {
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (isNotificationVibrateEnabled())
									vibrator.vibrate(300);
								if (isNotificationSoundEnabled())
									baseApplication
											.playSound(R.raw.notice_sound);
							}
						}, 1000);
					}
				} else if (data.optString("type").equals("15")) {// 主题评论
					// Type 15 posts a notification only from the background, but always stores the
					// counter and latest text and broadcasts the count.
					if (showNotification) {
						Intent intent = new Intent();
						intent.setClass(context,
								DynamicDetailsForListActivity.class);
						intent.putExtra("idName",
								"idPost");
						intent.putExtra("idPost",
								data.optString("url"));
						intent.putExtra("isCricle", false);
						Notice.newInstance().notify(context,
								R.drawable.stat_notification,
								R.drawable.app_icon, "新评论", content, null, intent);
					}
					// The counter is set to 1, not incremented, so several type 15 messages still
					// leave it at 1.
					PreferencesUtil.setMineNewDynamicNum(sharedPrefs, 1);
					PreferencesUtil.setMineNewDynamic(sharedPrefs, content);

					Intent intentcomment = new Intent(
							"seuorgandroid.intent.action.COMMENT_ACTION");
					intentcomment
							.putExtra(
									"seuorgandroid.intent.action.COMMENT_COUNT_ACTION",
									1);
					intentcomment.setPackage(context.getPackageName());
					context.sendBroadcast(intentcomment);
				} else if (data.optString("type").equals("16")) {
					// Posted to handler because a toast must be shown from a thread with a Looper,
					// normally the main thread that created this object.
					handler.post(new Runnable() {
						public void run() {
							CustomToast.ShowToast(context,
									data.optString("message"), Gravity.BOTTOM,
									0, 50);
						}
					});

				} else if (data.optString("type").equals("17")) {
					Intent intent = new Intent(
							"seuorgandroid.intent.action.ACTION_HOMEPAGE_CIRCLE_NOTICE");
					intent.putExtra("id", data.optString("url"));
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					if (!showNotification) {
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (isNotificationVibrateEnabled())
									vibrator.vibrate(300);
								if (isNotificationSoundEnabled())
									baseApplication
											.playSound(R.raw.notice_sound);
							}
						}, 1000);
					}
				} else if (data.optString("type").equals("18")) {
					Intent intent = new Intent(
							"seuorgandroid.intent.action.ACTION_HOMEPAGE_MOVEMENT_NOTICE");
					intent.putExtra("type", 18);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					if (!showNotification) {
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (isNotificationVibrateEnabled())
									vibrator.vibrate(300);
								if (isNotificationSoundEnabled())
									baseApplication
											.playSound(R.raw.notice_sound);
							}
						}, 1000);
					}
				} else if (data.optString("type").equals("19")) { // 求助提醒
					Intent intent = new Intent("android.intent.action.ACTION_QUESTION_REMIND");
					String ourl = data.optString("ourl");
					String user = data.optString("nameUser");
					intent.putExtra("ourl", ourl);
					intent.putExtra("message", content);
					intent.putExtra("iconUser", data.optString("iconUser"));
					intent.putExtra("codeSex", data.optString("codeSex"));
					intent.putExtra("nameUser", user);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					// Unlike the branches above, this one decides on PackageUtils.isRunning rather
					// than the activity stack, and the notification text is the user name joined
					// to the message.
					notice(!PackageUtils.isRunning(context), ourl, "帮帮忙", user
							+ "同学向您发来求助:" + content);
				} else if (data.optString("type").equals("20")) {
					String ourl = data.optString("ourl");
					String user = data.optString("nameUser");

					Intent intent = new Intent("android.intent.action.ACTION_QUESTION_REPLY");
					intent.putExtra("ourl", ourl);
					intent.putExtra("message", content);
					intent.putExtra("iconUser", data.optString("iconUser"));
					intent.putExtra("codeSex", data.optString("codeSex"));
					intent.putExtra("nameUser", user);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					notice(!PackageUtils.isRunning(context), ourl, "帮帮忙", content);
				} else if (data.optString("type").equals("21")) {
					// Type 21 only broadcasts, with no alert or notification.
					Intent intent = new Intent("android.intent.action.ACTION_QUESTION_PUSH");
					intent.putExtra("ourl", data.optString("ourl"));
					intent.putExtra("message", data.optString("message"));
					intent.putExtra("distance", data.optString("distance"));
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			// Any exception, including a non-JSON body for sender "102", ends up here and the
			// message is discarded.
			e.printStackTrace();
			LogUtil.getLogger().e("1,message is null!");
		}
	}
	/**
	 * show=false gives the delayed vibrate or sound. show=true posts a notification only when
	 * ourl is non-null, so a null URL produces no alert at all.
	 */
	private void notice(boolean show,String ourl,String title,String message){
		// Same one-second delayed vibrate and sound as in processOldIM.
		if (!show) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (isNotificationVibrateEnabled())
						vibrator.vibrate(300);
					if (isNotificationSoundEnabled())
						baseApplication.playSound(R.raw.notice_sound);
				}
			}, 1000);
		} else if (ourl != null) {
			// UriMatcherAssist turns the URL into the Intent the notification opens.
			Intent intent = UriMatcherAssist.toLauncherIntent(context,
					Uri.parse(ourl));
			Notice.newInstance().notify(context,
					R.drawable.stat_notification, R.drawable.app_icon,
					title, message, null, intent);
		}
	}
	/**
	 * Hands a Bundle to the worker thread under the given code; while otherHandler is still null
	 * the message is only logged and lost.
	 */
	private void sendMessage(int reqCode, Bundle args) {
		if (otherHandler == null) {
			Log.v("IMProcess", "no handler");
		} else {
			Message msg = otherHandler.obtainMessage(reqCode);
			msg.setData(args);
			otherHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs on MyThread and moves incoming chat through these stages: code 4 looks up the sender's
	 * cached profile, code 1 fetches a missing profile over HTTP, code 5 stores a group-talk
	 * message.
	 */
	class OtherHandler extends Handler {
		public OtherHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseApplication base = baseApplication;
			String from = msg.getData().getString("talkcode");
			final String body = msg.getData().getString("message");
			String serverId = msg.getData().getString("serverId");
			switch (msg.what) {
			case 4:
				// Messages whose sender equals the user's own token are ignored, so echoes of this
				// user's own messages are not stored twice.
				if (from.equals(base.getUserToken())) {
					Log.e("IMProcess", "is same...");
				} else {
					ChatListHeadEntity ck;
					// The third argument is false only when the sender is the talk token currently
					// set in BaseApplication and true for everyone else.
					if (from.equals(base.getTalkToken())) {
						ck = new ChatListHeadEntity(from, base.getUserToken(),
								false);
					} else {
						ck = new ChatListHeadEntity(from, base.getUserToken(),
								true);
					}
					ck.setServerId(serverId);
					if (base.getUserToken().equals(from)) {
						Log.e("IMProcess", "self message...");
					} else {
						final ChatListHeadEntity clhe = ck;
						// Request id 127 is the one DataTransmitResponse handles; the entity and
						// body travel with the query so the response can finish the insert.
						handler.post(new Runnable() {
							public void run() {
								LocalDataManager.getInstance(context)
										.getChat()
										.QueryWhoseChatIcon(IMProcess.this,
												clhe, 127, clhe, body);
							}
						});
					}
				}
				break;
			case 1:
				// Filled by DataTransmitResponse: obj1 is the chat head entity, obj2 the raw
				// message body.
				Bundle bundle = msg.getData();
				final ChatListHeadEntity mCLHE = (ChatListHeadEntity) bundle
						.getSerializable("obj1");
				String bodyObj2 = bundle.getString("obj2");
				AjaxParams params = new AjaxParams();
				// The profile is requested by the sender's code taken from getFromName.
				params.put("codeUser", mCLHE.getFromName());
				requestUserIcon("/sid/findPersonService/vid/userInfo", params,
						mCLHE, bodyObj2);

				break;
			case 5:
				if (from.equals(base.getTalkToken())) {
					new ChatListHeadEntity(
							from, base.getUserToken(), false);
				}
				JSONObject msgJson;
				try {
					// A body that is not JSON is logged and the group-talk message is dropped.
					msgJson = new JSONObject(body);
					insertMTalkAcceptMsg(msgJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Immediate alert used for new chat messages and new followers while the app is in front; it
	 * plays chat_sound rather than notice_sound.
	 */
	private void playMedia() {
		if (isNotificationVibrateEnabled())
			vibrator.vibrate(300);
		if (isNotificationSoundEnabled())
			baseApplication.playSound(R.raw.chat_sound);
	}

	private boolean isNotificationSoundEnabled() {
		return PreferencesUtil.getSound(sharedPrefs);
	}

	private boolean isNotificationVibrateEnabled() {
		return PreferencesUtil.getVibration(sharedPrefs);
	}

	/**
	 * Every field missing or null in the JSON becomes an empty string, except distance, which gets
	 * a fixed placeholder text; on a parse error the partly filled entity is still returned.
	 */
	private PaperFlyEntity resolvePaperFeedBack(String msgBody) {
		PaperFlyEntity pfe = new PaperFlyEntity();
		try {
			JSONObject json = new JSONObject(msgBody);

			pfe.setCodeUser(json.isNull("codeUser") ? "" : json
					.getString("codeUser"));
			pfe.setMessage(json.isNull("message") ? "" : json
					.getString("message"));
			pfe.setCodeSex(json.isNull("codeSex") ? "" : json
					.getString("codeSex"));
			pfe.setIconUser(json.isNull("iconUser") ? "" : json
					.getString("iconUser"));
			pfe.setNameUser(json.isNull("nameUser") ? "" : json
					.getString("nameUser"));
			pfe.setNameSchool(json.isNull("nameSchool") ? "" : json
					.getString("nameSchool"));
			pfe.setNameDepartment(json.isNull("nameDepartment") ? "" : json
					.getString("nameDepartment"));
			pfe.setDistance(json.isNull("distance") ? "未知" : json
					.getString("distance"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pfe;
	}

	/**
	 * Builds the stored FriendTalkMsgEntity from the message body and the profile in clhe, saves
	 * it under request id 119, then alerts the user; the 119 response triggers the in-app
	 * broadcast.
	 */
	private void insertAcceptMsg(final ChatListHeadEntity clhe, String body) {
		final BaseApplication base = baseApplication;
		final FriendTalkMsgEntity fe = new FriendTalkMsgEntity();
		try {
			JSONObject mMsgJson = new JSONObject(body);
			fe.setType(mMsgJson.isNull("type") ? "" : mMsgJson
					.getString("type"));
			fe.setMessage(mMsgJson.isNull("message") ? "" : mMsgJson
					.getString("message"));
			fe.setAudioTime(mMsgJson.isNull("audioTime") ? "" : mMsgJson
					.getString("audioTime"));
			fe.setLatitude(mMsgJson.isNull("latitude") ? "" : mMsgJson
					.getString("latitude"));
			fe.setLongitude(mMsgJson.isNull("longitude") ? "" : mMsgJson
					.getString("longitude"));
			// The receiving user's token is stored as the friend code and the sender as talk code;
			// isUser 0 marks the message as received rather than sent.
			fe.setFriendCode(base.getUserToken());
			Date date = new Date();
			// time is the local receipt time in milliseconds, while timestamp is the sender's
			// value from the JSON.
			fe.setTime(String.valueOf(date.getTime()));
			fe.setTimestamp(mMsgJson.isNull("timestamp") ? "" : mMsgJson
					.getString("timestamp"));
			fe.setIsUser(0);
			fe.setTalkCode(clhe.getFromName());
			fe.setUserCertifyUrl(clhe.getUserCertifyUrl());
			// Sex, icon and name are copied only when a profile is known; otherwise they keep the
			// entity's defaults and the notification text will lack a name.
			if (clhe.getHasIcon()) {
				LogUtil.getLogger().d("insertAcceptMsg store sex so..........");
				fe.setSex(clhe.getSex());
				fe.setTalkIcon(clhe.getTalkIconUrl());
				fe.setTalkName(clhe.getTalkName());
			}
			fe.setExtensionContent(mMsgJson.isNull("extensionContent") ? ""
					: mMsgJson.getString("extensionContent"));
			fe.setExtensionId(mMsgJson.isNull("extensionId") ? "" : mMsgJson
					.getString("extensionId"));
			fe.setExtensionTime(mMsgJson.isNull("extensionTime") ? "" : mMsgJson
					.getString("extensionTime"));
			fe.setExtensionType(mMsgJson.isNull("extensionType") ? "" : mMsgJson
					.getString("extensionType"));
			// The extension is decoded with Gson into MsgExtension; a malformed extension string
			// surfaces as a Gson exception, which this catch does not handle.
			fe.setExtension(mMsgJson.isNull("extension") ? null
					: new Gson().fromJson(mMsgJson.getString("extension"),
							MsgExtension.class));
			fe.setLocal_id(mMsgJson.isNull("local_id") ? "" : mMsgJson
					.getString("local_id"));
			fe.setServer_id(mMsgJson.isNull("server_id") ? "" : mMsgJson
					.getString("server_id"));
			// If parsing fails, nothing is stored or alerted.
			fe.setStatus(1);
			LogUtil.getLogger().d("insertAcceptMsg done.........");
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.getLogger().d("insertAcceptMsg error");
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				LocalDataManager.getInstance(context).getChat()
						.InsertChatAcceptData(IMProcess.this, fe, clhe, 119);
			}
		});
		LogUtil.getLogger().d("insertAcceptMsg broacast.........");
		LogUtil.getLogger().d(
				"------------------mBase.getTalkToken()====="
						+ base.getTalkToken());
		// Unlike processOldIM, this path decides on PackageUtils.isRunning rather than the
		// activity stack.
		boolean showNotification = true;
		if (PackageUtils.isRunning(context)) {
			showNotification = false;
		}
		LogUtil.getLogger().d("showNotification : " + showNotification);
		if (showNotification) {
			Intent mIntent = new Intent();
			mIntent.setClass(context, FriendTalkForListActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			mIntent.putExtra("sex", fe.getSex());
			mIntent.putExtra("talkCode", fe.getTalkCode());
			mIntent.putExtra("talkName", fe.getTalkName());
			mIntent.putExtra("talkIcon", fe.getTalkIcon());
			mIntent.putExtra("userCertifyUrl", fe.getUserCertifyUrl());

			// Message type 1 shows its text, type 2 an image label, type 3 an audio label; any
			// other type posts no notification while in the background.
			if ("1".equals(fe.getType())) {
				Notice.newInstance().notify(
						context,
						R.drawable.stat_notification,
						R.drawable.app_icon,
						context.getString(R.string.notify_letter_reply),
						context.getString(R.string.chat_notify_text,
								fe.getTalkName(), fe.getMessage()), null,
						mIntent);
			} else if ("2".equals(fe.getType())) {
				Notice.newInstance().notify(
						context,
						R.drawable.stat_notification,
						R.drawable.app_icon,
						context.getString(R.string.notify_letter_reply),
						context.getString(
								R.string.chat_notify_text,
								fe.getTalkName(),
								context.getString(R.string.chat_type_image)),
						null, mIntent);
			} else if ("3".equals(fe.getType())) {
				Notice.newInstance().notify(
						context,
						R.drawable.stat_notification,
						R.drawable.app_icon,
						context.getString(R.string.notify_letter_reply),
						context.getString(
								R.string.chat_notify_text,
								fe.getTalkName(),
								context.getString(R.string.chat_type_audio)),
						null, mIntent);
			}
		} else {
			playMedia();
		}
	}

	/**
	 * Stores one incoming group-talk message; a parse exception is only logged, and the partly
	 * filled entity still goes on to the broadcast and insert below.
	 */
	private void insertMTalkAcceptMsg(JSONObject talkMsgJson) {
		final MTalkMsgEntity mme = new MTalkMsgEntity();
		final BaseApplication base = baseApplication;
		try {
			mme.setType(talkMsgJson.isNull("type") ? "" : talkMsgJson
					.getString("type"));
			mme.setMessage(talkMsgJson.isNull("message") ? "" : talkMsgJson
					.getString("message"));
			mme.setIdFile(talkMsgJson.isNull("idFile") ? "" : talkMsgJson
					.getString("idFile"));
			mme.setAudioTime(talkMsgJson.isNull("audioTime") ? "" : talkMsgJson
					.getString("audioTime"));
			mme.setLatitude(talkMsgJson.isNull("latitude") ? "" : talkMsgJson
					.getString("latitude"));
			mme.setLongitude(talkMsgJson.isNull("longitude") ? "" : talkMsgJson
					.getString("longitude"));
			mme.setTimestamp(talkMsgJson.isNull("timestamp") ? "" : talkMsgJson
					.getString("timestamp"));
			mme.setIdCircle(talkMsgJson.isNull("idCircle") ? "" : talkMsgJson
					.getString("idCircle"));
			mme.setTalkCode(talkMsgJson.isNull("codeUser") ? "" : talkMsgJson
					.getString("codeUser"));
			mme.setTalkName(talkMsgJson.isNull("nameUser") ? "" : talkMsgJson
					.getString("nameUser"));
			mme.setTalkIcon(talkMsgJson.isNull("iconUser") ? "" : talkMsgJson
					.getString("iconUser"));
			mme.setTalkSex(talkMsgJson.isNull("codeSex") ? "" : talkMsgJson
					.getString("codeSex"));
			mme.setIsCircleOwner(talkMsgJson.isNull("isCircleOwner") ? "0"
					: talkMsgJson.getString("isCircleOwner"));
			mme.setIsCircleManager(talkMsgJson.isNull("isCircleManager") ? "0"
					: talkMsgJson.getString("isCircleManager"));
			// Unlike the other text fields, a missing certify URL defaults to "0".
			mme.setUserCertifyUrl(talkMsgJson.isNull("userCertifyUrl") ? "0"
					: talkMsgJson.getString("userCertifyUrl"));
			mme.setCodeProduct("109");
			mme.setFriendCode(base.getUserToken());
			mme.setFlagShutup("0");
			Date date = new Date();
			mme.setTime(String.valueOf(date.getTime()));
			// Overwrites the timestamp read from JSON above, so the stored timestamp is always the
			// local receipt time.
			mme.setTimestamp(String.valueOf(date.getTime()));
			mme.setIsUser(0);
			// The ternary covers the concatenation, so a message with idCircle "c7" for user "u1"
			// gets id "c7u1", and a missing idCircle gives "".
			mme.setMessageId(talkMsgJson.isNull("idCircle") ? "" : talkMsgJson
					.getString("idCircle") + base.getUserToken());
			LogUtil.getLogger().d("insertAcceptMsg done.........");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.getLogger().d("insertAcceptMsg error");
		}
		// When the circle whose chat is open matches, the message is marked read and sent whole to
		// that screen; any other circle only gets an unread signal and an unread row.
		if (mme.getIdCircle().equals(base.getCircleTalkToken())) // 判断当前小组群聊
																	// 是否在当前进程中
		{
			Log.d("circle", "new messge1" + base.getCircleTalkToken());
			mme.setIsRead("1");
			Intent intent = new Intent(
					"seuorgmtalk_accept_message_broadcast");
			intent.putExtra("seuorgaccept_message_data", mme);
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		} else {
			Log.d("circle", "new messge2");
			Log.d("circle", "circleId :" + mme.getIdCircle());
			mme.setIsRead("0");
			Intent intent = new Intent(
					"seuorgcircle_accept_message_broadcast");
			intent.putExtra("circle_accept_message_data",
					mme.getIdCircle());
			intent.putExtra("noReadMiss", false);
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);

			// The unread row is saved under request id 144, which DataTransmitResponse does not
			// branch on.
			final MTalkNoReadEntity mnre = new MTalkNoReadEntity();
			mnre.setNoRead("0");
			mnre.setIdCircle(mme.getIdCircle());
			handler.post(new Runnable() {
				public void run() {
					LocalDataManager.getInstance(context).getIMtalk()
							.InsertNoReadMTalkData(IMProcess.this, mnre,
									144);
				}
			});
		}
		LogUtil.getLogger().d("3.来到insertMTalkAcceptMsg");
		// Only message types 1 to 4 are stored; any other type still causes the broadcast above
		// but is not saved.
		if (mme.getType().equals("1") || mme.getType().equals("2")
				|| mme.getType().equals("3") || mme.getType().equals("4")) {
			handler.post(new Runnable() {
				public void run() {
					LocalDataManager.getInstance(context).getIMtalk()
							.InsertMTalkAcceptData(IMProcess.this, mme, 139);
				}
			});
			LogUtil.getLogger().d("insertAcceptMsg broacast.........");
		}
	}

	/**
	 * Gives the worker its own Looper; loop never returns, so this thread lives as long as the
	 * process.
	 */
	class MyThread extends Thread {
		public void run() {
			super.run();
			Looper.prepare();
			otherHandler = new OtherHandler(Looper.myLooper());
			Looper.loop();
		}
	}

	/**
	 * Looks up the sender's profile over HTTP, copies icon, name, sex and certify URL into mCLHE,
	 * then stores the message; an empty reply or a JSON error drops the message.
	 */
	private void requestUserIcon(String url, AjaxParams params,
			final ChatListHeadEntity mCLHE, final String body) {
		FinalHttp fh = FinalHttp.create(baseApplication.getHttpConfig());
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object obj, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(obj, url, state, status, data, msg);
				if (!data.equals("")) {
					JSONObject jsonData;
					try {
						jsonData = new JSONObject(data);
						UserEntity user = DynamicUtil.resolveUser(jsonData);
						LogUtil.getLogger().d(
								"5,setTalkIconUrl:" + user.getIconUser());
						LogUtil.getLogger().d(
								"5,getNameUser:" + user.getNameUser());
						LogUtil.getLogger()
								.d("5,getCodeSex:" + user.getCodeSex());
						LogUtil.getLogger().d(
								"5,getUserCertifyUrl:"
										+ user.getUserCertifyUrl());
						mCLHE.setHasIcon(true);
						mCLHE.setTalkIconUrl(user.getIconUser());
						mCLHE.setTalkName(user.getNameUser());
						mCLHE.setSex(user.getCodeSex());
						mCLHE.setUserCertifyUrl(user.getUserCertifyUrl());
						insertAcceptMsg(mCLHE, body);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
		try {
			// Answer to QueryWhoseChatIcon: data is the stored chat head, obj1 the head built from
			// the new message, obj2 the raw body.
			if (requestID == 127) {
				SerialContainer container = (SerialContainer) data;
				final ChatListHeadEntity clhe = (ChatListHeadEntity) container.data;
				ChatListHeadEntity mCLHE = (ChatListHeadEntity) container.obj1;
				String body = (String) container.obj2;

				LogUtil.getLogger().d("3,DataTransmitResponse");
				// A head flagged as duplicate by server id means this server message is already
				// stored, so it is dropped.
				if (clhe != null && clhe.isDuplicateByServerId())// 判断是否需要将消息直接作废
				{
				} else {
					// A cached profile lets the message be stored at once; without one the worker
					// thread first fetches it through requestUserIcon.
					if (clhe != null && clhe.getHasIcon()) { // 判断是否已经拥有头像数据
						LogUtil.getLogger().d("4,有头像，不处理");
						mCLHE.setTalkName(clhe.getTalkName());
						mCLHE.setHasIcon(true);
						mCLHE.setTalkIconUrl(clhe.getTalkIconUrl());
						mCLHE.setSex(clhe.getSex());
						mCLHE.setUserCertifyUrl(clhe.getUserCertifyUrl());
						insertAcceptMsg(mCLHE, body);
					} else {
						LogUtil.getLogger().d("4,无头像数据请求");
						// Uses otherHandler directly, so this path assumes the worker thread is
						// already running.
						Message msg = otherHandler.obtainMessage(
								1,
								"send message to get user icon!!!");
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putSerializable("obj1", mCLHE);
						bundle.putString("obj2", body);
						msg.setData(bundle);
						otherHandler.sendMessage(msg);
					}

				}
			} else if (requestID == 119) {
				LogUtil.getLogger().d(
						"------insert call back---------REQUEST_MSG_CHAT_INSERT_ACCEPT_DATA");
				LocalDataEntity clhe = (LocalDataEntity) data;
				FriendTalkMsgEntity fe = clhe.getFtme();
				Intent intent = new Intent(
						"seuorgaccept_message_broadcast");
				intent.putExtra("seuorgaccept_message_data", fe);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
