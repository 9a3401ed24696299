/*
 * Covers the screens around the main one: the older splash, the first-run guide, the launcher
 * entry and the touch path from the Cocos scene to the splash. The watchdog helper points the
 * older splash at a loopback socket that takes connections but never replies, so its requests hang
 * and only its scheduled alarm can move it on. The helper checks the alarm's delay and flags,
 * fires it by hand, and returns the first started screen that leads to MainActivity, either
 * directly or through a "cls" extra. The two guide tests differ only in whether the "newUser"
 * value is already saved.
 */
package com.belnevia.seu.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.belnevia.seu.R;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.PreferencesUtil;
import com.tencent.weibo.OAuthV2ImplicitGrantActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import net.tsz.afinal.FinalHttp;

import org.cocos2dx.cpp.CocosManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {
	/**
	 * The test application, cast to the app's own class so saveData and its package manager can be
	 * used.
	 */
	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
	private ActivityController<SilentServerSplash> splash;

	/** The old splash against a server that takes its calls and never answers. */
	public static class SilentServerSplash extends SplashActivitybak {
		/**
		 * Base address handed to the HTTP config. It is static because Robolectric creates the
		 * activity, so the test sets it before building.
		 */
		static String url;

		@Override
		protected FinalHttp.HttpConfig onHttpConfig() {
			// Every request of this splash goes to the given url instead of the usual server.
			return new FinalHttp.HttpConfig(url);
		}
	}

	/**
	 * Starts the old splash and fires its 15 s watchdog, the only way on while the server is silent:
	 * the screen it opens towards MainActivity.
	 */
	private Intent watchdog() throws Exception {
		// Port 0 picks a free port on loopback with a backlog of 50. The socket never calls
		// accept, so connections queue and never get a response.
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		SilentServerSplash.url = "http://127.0.0.1:" + silent.getLocalPort() + "/api";
		splash = Robolectric.buildActivity(SilentServerSplash.class).setup();
		// One second of looper time lets the splash start its requests and schedule its alarm.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// The trigger must fall more than 13 s and at most 15 s ahead of the current time. That
		// matches a 15 s delay with up to 2 s already spent.
		long left = alarm.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(left > 13000 && left <= 15000);
		assertTrue((shadowOf(alarm.operation).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
		// Sending the operation directly fires the watchdog without waiting for its trigger time;
		// idling then runs the work it posts.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Drains started activities in order and returns the first whose component is MainActivity
		// or whose "cls" extra is MainActivity. The socket is closed on both paths, and null means
		// no such screen was started.
		for (Intent i; (i = shadowOf(splash.get()).getNextStartedActivity()) != null;) {
			if (MainActivity.class.getName().equals(i.getComponent().getClassName()) || MainActivity.class == i.getSerializableExtra("cls")) {
				silent.close();
				return i;
			}
		}
		silent.close();
		return null;
	}

	@Test
	public void oldSplashWatchdogOpensTheFirstRunGuide() throws Exception {
		PreferencesUtil.saveToken(PreferenceManager.getDefaultSharedPreferences(app), "stored");
		// With a token stored and no saved newUser value, the watchdog opens NewUserActivity
		// carrying MainActivity as its cls extra.
		Intent guide = watchdog();
		assertEquals(NewUserActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(MainActivity.class, guide.getSerializableExtra("cls"));

		NewUserActivity user = Robolectric.buildActivity(NewUserActivity.class, guide).setup().get();
		// The guide's start button opens MainActivity and finishes the guide.
		user.findViewById(R.id.new_user_start).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
		assertTrue(user.isFinishing());
	}

	@Test
	public void oldSplashWatchdogGoesToMainOnceTheGuideWasSeen() throws Exception {
		// what the old splash saves when it closes
		app.saveData("newUser", "newUser");
		// With the newUser value saved, the watchdog goes straight to MainActivity.
		PreferencesUtil.saveToken(PreferenceManager.getDefaultSharedPreferences(app), "stored");
		assertEquals(MainActivity.class.getName(), watchdog().getComponent().getClassName());
	}

	@Test
	public void cocosTouchReachesTheSplash() {
		// Only create runs. The background image is hidden first so the test can see the touch
		// make it visible again.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		splash.findViewById(R.id.imagev_bg).setVisibility(View.GONE);
		// getInstance ties the manager to this splash before TouchScene sends a "back" touch; 150
		// ms of looper time lets the work it posts run.
		CocosManager.getInstance(splash);
		CocosManager.TouchScene("back", "");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals(View.VISIBLE, splash.findViewById(R.id.imagev_bg).getVisibility());
	}

	@Test
	public void screensAreRegistered() throws Exception {
		// getActivityInfo throws if a class is not declared in the manifest, so each listed screen
		// must be registered.
		for (Class<?> c : new Class<?>[] { SplashActivitybak.class, NewUserActivity.class, OAuthV2ImplicitGrantActivity.class }) {
			app.getPackageManager().getActivityInfo(new ComponentName(app, c), 0);
		}
		// Exactly one activity in this package may answer MAIN with the LAUNCHER category.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		assertEquals(1, app.getPackageManager().queryIntentActivities(launcher, 0).size());
	}
}
