/*
 * Exercises IMProcess, the app's message handler, against the stub push server and the local chat
 * store. Each test signs student1 in through the app's own HTTP, waits for IMProcess's worker
 * thread and marks the app as the foreground process; tearDown stops the service. Messages arrive
 * either through the started service, pushed by another account on the stub server, or by calling
 * processNewIM and processOldIM directly with JSON. The assertions read the broadcasts the app
 * sent, its chat tables, the active notifications and the Intents those would open.
 */
package com.belnevia.seu.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.service.notification.StatusBarNotification;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.belnevia.seu.R;
import com.belnevia.seu.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.seu.activity.entity.FriendTalkMsgEntity;
import com.belnevia.seu.activity.entity.MTalkMsgEntity;
import com.belnevia.seu.activity.entity.PaperFlyEntity;
import com.belnevia.seu.activity.friends.FriendTalkForListActivity;
import com.belnevia.seu.activity.movement.MovementDetailActivity;
import com.belnevia.seu.activity.selected.SelectedTopicActivity;
import com.belnevia.seu.common.data.chat.ChatListHeadEntity;
import com.belnevia.seu.common.data.localstorage.LocalDataManager;
import com.tencent.weibo.OAuthV2ImplicitGrantActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMProcessTest {
	private ChatTestSupport t;
	private IMProcess im;
	/**
	 * The code the app's user got at sign-in; stored chats and pushed messages address that
	 * account by it.
	 */
	private String me;

	/**
	 * Order matters: sign-in sets the user token and key before IMProcess is fetched, and
	 * running(true) keeps the app in front until a test calls running(false).
	 */
	@Before
	public void setUp() throws Exception {
		t = new ChatTestSupport();
		me = t.signInApp();
		im = t.imProcess();
		running(true);
	}

	@After
	public void tearDown() {
		im.stopService();
	}

	/** The app process in front (PackageUtils.isRunning) or not. */
	private void running(boolean front) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(t.app.getPackageName(), 1, null);
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) t.app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(front ? Collections.singletonList(p) : new ArrayList<ActivityManager.RunningAppProcessInfo>());
	}

	@SuppressWarnings("unchecked")
	private List<FriendTalkMsgEntity> chat(String with) throws Exception {
		// Goes through store so the asynchronous chat query between the app's user and the given
		// code is awaited before the list is used.
		return (List<FriendTalkMsgEntity>) t.store(dt -> LocalDataManager.getInstance(t.app).getChat().QueryChatData(dt, me, with, 1));
	}

	/**
	 * Picks the active notification with the highest id as the newest one, or null when none is
	 * showing.
	 */
	private Notification lastNotification() {
		StatusBarNotification last = null;
		for (StatusBarNotification n : ((NotificationManager) t.app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
			last = last == null || n.getId() > last.getId() ? n : last;
		}
		return last == null ? null : last.getNotification();
	}

	/**
	 * Reads the Intent saved inside the notification's PendingIntent, which is the screen a tap
	 * would open.
	 */
	private Intent target(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/**
	 * Builds the batch shape processNewIM takes: a messages array holding one entry of sender,
	 * serverId and body, where body is itself JSON text.
	 */
	private static String batch(String sender, String serverId, String body) throws Exception {
		JSONObject m = new JSONObject().put("sender", sender).put("serverId", serverId).put("body", body);
		return new JSONObject().put("messages", new JSONArray().put(m)).toString();
	}

	@Test
	public void chatReachesTheOtherAccountBothWays() throws Exception {
		JSONObject other = t.signIn("student2", "secret2");
		String otherCode = other.getString("codeUser");
		im.startService();
		String body = "{\"type\":\"1\",\"message\":\"hi\",\"latitude\":\"31.9\",\"longitude\":\"118.8\"}";
		// The body is URL-encoded because it travels as a form field; the serverId the stub
		// returns is checked later against the stored row.
		String serverId = new JSONObject(t.push("send", other, "to=" + me + "&body=" + ChatTestSupport.enc(body))).getString("serverId");

		FriendTalkMsgEntity fe = t.waitForChat("hi");
		assertEquals(otherCode, fe.getTalkCode());
		assertEquals("HanMeimei", fe.getTalkName());
		assertEquals("31.9", fe.getLatitude());
		assertEquals("118.8", fe.getLongitude());
		// before counts the stored messages with student2 including the incoming one, so index
		// before − 1 is that message and index before is where the reply will land.
		int before = chat(otherCode).size();
		assertEquals(serverId, chat(otherCode).get(before - 1).getServer_id());

		Intent open = new Intent(t.app, FriendTalkForListActivity.class).putExtra("talkCode", otherCode).putExtra("talkName", "HanMeimei");
		FriendTalkForListActivity screen = Robolectric.buildActivity(FriendTalkForListActivity.class, open).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.chat_list);
		t.waitFor(() -> list.getAdapter().getCount() == before);
		// Chat list items read as the sender's name, a full-width colon and the text.
		assertEquals("HanMeimei：hi", list.getAdapter().getItem(before - 1));
		((EditText) screen.findViewById(R.id.chat_edit)).setText("hello back");
		screen.findViewById(R.id.chat_send).performClick();
		Intent state = t.waitForBroadcast("seuorgsend_message_broadcast");
		assertEquals(1, state.getIntExtra("status", 0));
		assertEquals("我：hello back", list.getAdapter().getItem(before));
		// The reply is stored as a new row at index before and moves to status 1 once sent,
		// matching the status extra of the send broadcast.
		ChatTestSupport.waitUntil(() -> chat(otherCode).size() == before + 1 && chat(otherCode).get(before).getStatus() == 1);
		// Polling student2's inbox with ack=0 returns its queued messages; the last one must come
		// from the app's user and carry the reply in the message field of its JSON body.
		JSONArray inbox = new JSONObject(t.push("poll", other, "ack=0")).getJSONArray("messages");
		JSONObject got = inbox.getJSONObject(inbox.length() - 1);
		assertEquals(me, got.getString("sender"));
		assertEquals("hello back", new JSONObject(got.getString("body")).getString("message"));

		int status = chat(otherCode).get(before - 1).getStatus();
		MTalkMsgEntity talk = new MTalkMsgEntity();
		talk.setMessageId("t1");
		talk.setIdCircle("c9");
		im.sendTalk(talk);
		// Two send broadcasts in all: one from the reply above and one from this group talk,
		// tagged with local_id t1, while the last direct message keeps its server id and status.
		t.waitFor(() -> count("seuorgsend_message_broadcast") == 2);
		assertEquals(serverId, chat(otherCode).get(before - 1).getServer_id());
		assertEquals(status, chat(otherCode).get(before - 1).getStatus());
		assertEquals("t1", t.broadcast("seuorgsend_message_broadcast").getStringExtra("local_id"));
	}

	@Test
	public void groupTalkAndNoticesComeThroughTheServer() throws Exception {
		JSONObject other = t.signIn("student2", "secret2");
		im.startService();
		String talk = "{\"type\":\"1\",\"message\":\"all\",\"idCircle\":\"c9\",\"codeUser\":\"" + other.getString("codeUser")
				+ "\",\"nameUser\":\"HanMeimei\",\"latitude\":\"1.5\",\"longitude\":\"2.5\"}";
		t.push("send", other, "to=103&body=" + ChatTestSupport.enc(talk));
		assertEquals("c9", t.waitForBroadcast("seuorgcircle_accept_message_broadcast").getStringExtra("circle_accept_message_data"));
		t.waitFor(() -> rows("SELECT body FROM mtalk_msg WHERE idCircle = 'c9'").size() == 1);
		MTalkMsgEntity got = new Gson().fromJson(rows("SELECT body FROM mtalk_msg WHERE idCircle = 'c9'").get(0), MTalkMsgEntity.class);
		assertEquals("1.5", got.getLatitude());
		assertEquals("2.5", got.getLongitude());
		assertEquals("HanMeimei", got.getTalkName());
		assertEquals("1", rows("SELECT noRead FROM mtalk_noread WHERE idCircle = 'c9'").get(0));

		// Notices go through separate stub endpoints. A type 21 body becomes a question-push
		// broadcast carrying its distance, and a notify of type 211 with uri a5 posts a
		// notification whose tap Intent carries idActivity a5.
		t.http("/push/notice", "to=" + me + "&body=" + ChatTestSupport.enc("{\"type\":\"21\",\"ourl\":\"snc://belnevia.com/qa/1\",\"message\":\"?\",\"distance\":\"3km\"}"));
		assertEquals("3km", t.waitForBroadcast("android.intent.action.ACTION_QUESTION_PUSH").getStringExtra("distance"));
		t.http("/push/notify", "to=" + me + "&type=211&message=m&uri=a5");
		t.waitFor(() -> lastNotification() != null && "a5".equals(target(lastNotification()).getStringExtra("idActivity")));

		MTalkMsgEntity mine = new MTalkMsgEntity();
		mine.setType("1");
		mine.setMessage("mine");
		mine.setIdCircle("c9");
		mine.setTalkCode(me);
		im.sendTalk(mine);
		// The app's own circle message is checked on the receiving side by polling student2's
		// inbox until its text appears.
		ChatTestSupport.waitUntil(() -> t.push("poll", other, "ack=0").contains("mine"));
	}

	@Test
	public void processNewIMRules() throws Exception {
		String known = "99999", body = "{\"type\":\"1\",\"message\":\"m\"}";
		ChatListHeadEntity head = new ChatListHeadEntity(known, me, true);
		head.setHasIcon(true);
		head.setTalkName("Known");
		FriendTalkMsgEntity first = new FriendTalkMsgEntity();
		first.setFriendCode(me);
		first.setTalkCode(known);
		t.store(dt -> LocalDataManager.getInstance(t.app).getChat().InsertChatAcceptData(dt, first, head, 1));

		im.processNewIM(batch(me, "s1", body));
		JSONArray mixed = new JSONArray()
				.put(new JSONObject().put("sender", "100").put("serverId", "s2").put("body", "{\"extension\":{\"type\":13}}"))
				.put(new JSONObject().put("sender", known).put("serverId", "s3").put("body", "{\"extensionType\":\"3\"}"))
				.put(new JSONObject().put("sender", known).put("serverId", "s4").put("body", body));
		im.processNewIM(new JSONObject().put("messages", mixed).toString());
		FriendTalkMsgEntity fe = (FriendTalkMsgEntity) t.waitForBroadcast("seuorgaccept_message_broadcast")
				.getSerializableExtra("seuorgaccept_message_data");
		assertEquals("Known", fe.getTalkName());
		assertEquals("s4", fe.getServer_id());

		im.processNewIM(batch(known, "s4", body));
		im.processNewIM(batch("88888", "s5", body));
		// No broadcast follows the ignored messages, so settle gives them time to be stored if
		// they were going to be.
		t.settle();
		// The known chat holds two rows, the seeded one and s4; the repeated s4 is not stored
		// again, and nothing is stored for 88888 or for the user's own code.
		assertEquals(2, chat(known).size());
		assertEquals(0, chat("88888").size());
		assertEquals(0, chat(me).size());
		// Only the first s4 produced an accept broadcast.
		assertEquals(1, count("seuorgaccept_message_broadcast"));
	}

	private int count(String action) {
		int n = 0;
		for (Intent i : shadowOf(t.app).getBroadcastIntents()) {
			n += action.equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void notifiesOnlyInTheBackground() throws Exception {
		String other = t.signIn("student2", "secret2").getString("codeUser");
		im.processNewIM(batch(other, "b1", "{\"type\":\"1\",\"message\":\"front\"}"));
		t.waitForBroadcast("seuorgaccept_message_broadcast");
		assertNull(lastNotification());

		running(false);
		im.processNewIM(batch(other, "b2", "{\"type\":\"2\",\"message\":\"\"}"));
		t.waitFor(() -> lastNotification() != null);
		Intent open = target(lastNotification());
		assertEquals(FriendTalkForListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(other, open.getStringExtra("talkCode"));
		assertEquals("HanMeimei：[图片]", lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		Notification n = lastNotification();
		// Once another activity has been set up, a type 6 notice leaves the newest notification as
		// the same object, so no new one is posted.
		Robolectric.buildActivity(OAuthV2ImplicitGrantActivity.class).setup();
		notice("{\"type\":\"6\",\"url\":\"a2\"}");
		assertTrue(lastNotification() == n);
	}

	/**
	 * Feeds one notice to processOldIM with sender 102 and returns the first broadcast it caused,
	 * or null if none. It reads right after the call without waiting, so the broadcast must be
	 * recorded by the time processOldIM returns.
	 */
	private Intent notice(String json) throws Exception {
		int before = shadowOf(t.app).getBroadcastIntents().size();
		im.processOldIM("102", json);
		List<Intent> all = shadowOf(t.app).getBroadcastIntents();
		return all.size() > before ? all.get(before) : null;
	}

	@Test
	public void eachNoticeTypeReachesItsTarget() throws Exception {
		Object[][] popups = { { 1, DynamicDetailsForListActivity.class, "idPost" }, { 5, DynamicDetailsForListActivity.class, "idPost" },
				{ 6, MovementDetailActivity.class, "idActivity" }, { 7, SelectedTopicActivity.class, "idSubject" },
				{ 9, null, null }, { 10, null, null }, { 11, null, null }, { 14, null, null } };
		for (Object[] p : popups) {
			Notification before = lastNotification();
			Intent b = notice("{\"type\":\"" + p[0] + "\",\"url\":\"u" + p[0] + "\",\"message\":\"m\",\"nameUser\":\"n\"}");
			assertEquals("seuorgandroid.intent.action.REQUEST_COMMENT_RESULT_ACTION", b.getAction());
			assertEquals(p[0], b.getIntExtra("type", 0));
			assertEquals("u" + p[0], b.getStringExtra("id"));
			if (p[1] == null) {
				assertTrue(lastNotification() == before);
			} else {
				Intent open = target(lastNotification());
				assertEquals(((Class<?>) p[1]).getName(), open.getComponent().getClassName());
				assertEquals("u" + p[0], open.getStringExtra((String) p[2]));
			}
		}
		// Other types broadcast their own shapes: type 2 passes its message as the new-fans count,
		// 3 sends nothing, 8 builds a paper-plane entity with a fixed distance text, 15 sends a
		// comment count of 1, 17 sends its url as id and 18 sends the movement-notice action.
		assertEquals("7", notice("{\"type\":\"2\",\"message\":\"7\"}")
				.getStringExtra("seuorgandroid.intent.action.COMMENT_NEW_FANS_COUNT_ACTION"));
		assertNull(notice("{\"type\":\"3\"}"));
		PaperFlyEntity plane = (PaperFlyEntity) notice("{\"type\":\"8\",\"nameUser\":\"p\",\"message\":\"fly\"}")
				.getSerializableExtra("seuorgandroid.intent.key.KEY_PAPER_PLANE_FEEDBACK");
		assertEquals("fly", plane.getMessage());
		assertEquals("未知", plane.getDistance());
		assertEquals(1, notice("{\"type\":\"15\",\"url\":\"p\",\"message\":\"c\"}")
				.getIntExtra("seuorgandroid.intent.action.COMMENT_COUNT_ACTION", 0));
		assertEquals("c17", notice("{\"type\":\"17\",\"url\":\"c17\"}").getStringExtra("id"));
		assertEquals("seuorgandroid.intent.action.ACTION_HOMEPAGE_MOVEMENT_NOTICE", notice("{\"type\":\"18\"}").getAction());
		// In the background, type 19 broadcasts the remind action and posts a notification whose
		// tap Intent keeps the ourl; type 20 broadcasts the reply action.
		running(false);
		Intent remind = notice("{\"type\":\"19\",\"ourl\":\"snc://belnevia.com/qa/q1\",\"nameUser\":\"n\",\"message\":\"help\"}");
		assertEquals("android.intent.action.ACTION_QUESTION_REMIND", remind.getAction());
		assertEquals("snc://belnevia.com/qa/q1", target(lastNotification()).getStringExtra("ourl"));
		assertEquals("android.intent.action.ACTION_QUESTION_REPLY", notice("{\"type\":\"20\",\"ourl\":\"x\"}").getAction());
	}

	/**
	 * Runs raw SQL on the app's database, collects the first column of every row as a string and
	 * closes the cursor.
	 */
	private List<String> rows(String sql) {
		List<String> list = new ArrayList<String>();
		Cursor c = LocalDataManager.getInstance(t.app).getDatabase().rawQuery(sql, null);
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}
}
