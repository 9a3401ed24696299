/*
 * Checks the notifications Notifier posts. For each message type, the tap must open SplashActivity
 * through an immutable PendingIntent, with msgidclear set to 1 and at most one type-specific
 * extra. A second test taps a system message while a session is saved and follows Splash on to
 * MainActivity, which must open the chat with the system account.
 */
package com.belnevia.seu.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.belnevia.seu.activity.friends.FriendTalkForListActivity;
import com.belnevia.seu.activity.main.MainActivity;
import com.belnevia.seu.activity.main.SplashActivity;
import com.belnevia.seu.activity.main.SplashActivityTest;
import com.belnevia.seu.util.PreferencesUtil;
import com.belnevia.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifierTest {

	@Test
	public void eachTypeOpensTheSplashWithItsExtras() {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each row holds the type, the extra name and its expected value, taken from the u or o
		// argument or fixed. For example, 101 carries codeuser 100, 214 carries ourl o, 215
		// carries score with value score, and 207 carries nothing.
		Object[][] cases = { { 101, "codeuser", "100" }, { 201, "idPost", "u" }, { 206, "codeuser", "u" }, { 207, null, null },
				{ 209, "idPost", "u" }, { 210, "idPost", "u" }, { 211, "idActivity", "u" }, { 212, "idSubject", "u" },
				{ 214, "ourl", "o" }, { 215, "score", "score" } };
		for (Object[] c : cases) {
			new Notifier(app).notify((Integer) c[0], "title", "text" + c[0], "u", "o");
			Notification n = null;
			// Notifications pile up over the loop, so this case's one is found by its text; if
			// several match, the last one wins.
			for (Notification each : shadowOf(nm).getAllNotifications()) {
				n = ("text" + c[0]).equals(each.extras.getCharSequence(Notification.EXTRA_TEXT).toString()) ? each : n;
			}
			assertTrue(n.extras.getCharSequence(Notification.EXTRA_TITLE).length() > 0);
			assertTrue((shadowOf(n.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(1, open.getIntExtra("msgidclear", 0));
			// msgidclear is present in every case, so the extras count is 1 without a type extra
			// and 2 with one.
			assertEquals(c[1] == null ? 1 : 2, open.getExtras().size());
			if (c[1] != null) {
				assertEquals(c[2], open.getStringExtra((String) c[1]));
			}
		}
	}

	@Test
	public void aTappedSystemMessage_opensTheChatWithTheSystemAccount() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ApiServer server = ApiServer.shared();
		// Saves a token for a fresh stub session of student1 before the tap, so Splash sees a
		// signed-in user.
		PreferencesUtil.saveToken(PreferenceManager.getDefaultSharedPreferences(app), server.newSession(server.accounts.get("student1")));
		new Notifier(app).notify(101, "title", "system", "u", "o");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending the content intent starts Splash, whose intent is then taken from the
		// application shadow.
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		Intent main = SplashActivityTest.next(splash);
		MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(FriendTalkForListActivity.class.getName(), chat.getComponent().getClassName());
		// Type 101 leads to the chat with talkCode 100, the same code the first test expects in
		// codeuser.
		assertEquals("100", chat.getStringExtra("talkCode"));
		assertEquals("系统消息", chat.getStringExtra("talkName"));
	}
}
