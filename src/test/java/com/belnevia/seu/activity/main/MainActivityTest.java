/*
 * Exercises the main screen under Robolectric in two ways. One test opens and closes its sliding
 * menu with the menu button, the back key and horizontal drags. The other checks that the chat
 * link runs while the screen is up. The tests drive real views with clicks, key events and
 * synthetic touch sequences, then advance the main looper so animations and posted work settle
 * before asserting. The chat test uses ChatTestSupport to sign accounts in, push server messages
 * and wait for the app's message broadcast. It checks that exit stops delivery and that a fresh
 * MainActivity picks it up again.
 */
package com.belnevia.seu.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belnevia.qac.ui.activities.QuestionListActivity;
import com.belnevia.seu.R;
import com.belnevia.seu.activity.registerAndlogin.LoginActivity;
import com.belnevia.seu.util.PreferencesUtil;
import com.slidingmenu.lib.SlidingMenu;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Moves the main looper's clock 400 ms ahead and runs what falls due. The menu state is
	 * asserted right after each call, so this window has to cover the menu's animation.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/**
	 * Simulates a swipe at y = 400: one ACTION_DOWN at from, five ACTION_MOVE steps 10 ms apart,
	 * then ACTION_UP at to, 60 ms after the down. For from = 20 and to = 420 the moves land at
	 * 100, 180, 260, 340 and 420. The events go straight to the menu, then the looper is idled so
	 * it can settle open or closed.
	 */
	private static void drag(SlidingMenu menu, float from, float to) {
		long t = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 400, 0));
		for (int i = 1; i <= 5; i++) {
			menu.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 400, 0));
		}
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, 400, 0));
		idle();
	}

	@Test
	public void entriesSlideBehindTheContent() throws Exception {
		// The support object is created but not kept; only its constructor runs here.
		new ChatTestSupport();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SlidingMenu menu = main.getSlidingMenu();
		assertFalse(menu.isMenuShowing());
		// The menu button opens the menu, and idling lets the opening finish before isMenuShowing
		// is read.
		main.findViewById(R.id.main_menu).performClick();
		idle();
		assertTrue(menu.isMenuShowing());
		// With the menu open, the Q&A entry starts QuestionListActivity, and a back key-up then
		// closes the menu.
		main.findViewById(R.id.main_entry_qa).performClick();
		assertEquals(QuestionListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(menu.isMenuShowing());

		// A drag from 20 px to 20 px short of the right edge opens the menu; a drag from 10 px
		// short of that edge back to 20 px closes it.
		drag(menu, 20, menu.getWidth() - 20);
		assertTrue(menu.isMenuShowing());
		drag(menu, menu.getWidth() - 10, 20);
		assertFalse(menu.isMenuShowing());
	}

	/** The chat runs while the main screen is in; what comes after EXIT arrives at the next start. */
	@Test
	public void chatRunsFromSignInToSignOutOrExit() throws Exception {
		ChatTestSupport t = new ChatTestSupport();
		// signInApp signs the app's own user in and returns the identifier used as the to=
		// address; a second account signs in separately to act as the sender.
		String me = t.signInApp();
		JSONObject other = t.signIn("student2", "secret2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		t.imProcess();
		// A message of type "1" pushed from the other account must come back as the app's message
		// broadcast while the main screen is up.
		t.push("send", other, "to=" + me + "&body=" + ChatTestSupport.enc("{\"type\":\"1\",\"message\":\"in\"}"));
		t.waitForBroadcast("seuorgaccept_message_broadcast");

		// Exit starts SplashActivity with EXIT set to true.
		main.findViewById(R.id.main_exit).performClick();
		Intent exit = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.getBooleanExtra("EXIT", false));
		// Broadcasts recorded so far are cleared, so the null check below only sees what arrives
		// after exit.
		shadowOf(t.app).clearBroadcastIntents();
		t.push("send", other, "to=" + me + "&body=" + ChatTestSupport.enc("{\"type\":\"1\",\"message\":\"out\"}"));
		t.settle();
		assertNull(t.broadcast("seuorgaccept_message_broadcast"));

		// With a token stored, a new MainActivity starts, and the message pushed after exit is
		// then broadcast.
		PreferencesUtil.saveToken(PreferenceManager.getDefaultSharedPreferences(t.app), "kept");
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		t.waitForBroadcast("seuorgaccept_message_broadcast");
		t.settle();
		// Sign out starts LoginActivity and leaves the stored token as an empty string.
		again.findViewById(R.id.main_sign_out).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", PreferencesUtil.getToken(PreferenceManager.getDefaultSharedPreferences(t.app)));
	}
}
