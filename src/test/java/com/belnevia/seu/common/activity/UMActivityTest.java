/*
 * Tests the shared request handling of UMActivity through Probe, a subclass that records each
 * answered request. One test follows an expired session through the sign-in prompt and
 * LoginActivity and back again, where the queued request is sent a second time. The others feed
 * answer states in directly, cut the network, or send swipe gestures. Requests go to the shared
 * stub ApiServer.
 */
package com.belnevia.seu.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belnevia.seu.R;
import com.belnevia.seu.activity.registerAndlogin.LoginActivity;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.ManyUtils;
import com.belnevia.stub.ApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UMActivityTest {
	/**
	 * Profile endpoint; the test expects the stub to answer it with state -1 until someone signs
	 * in.
	 */
	private static final String PROFILE = "/sid/findPersonService/vid/userInfo";
	private ApiServer server;

	/** A screen of the app that keeps the answers it gets. */
	public static class Probe extends UMActivity {
		final List<String> answers = new ArrayList<String>();

		@Override
		protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data,
				String msg) {
			super.onHttpRequestSuccess(obj, url, state, status, data, msg);
			// Recorded after the base handling as state, a space, then data, so a success reads as
			// 1 followed by the data. The tests wait on the list size.
			answers.add(state + " " + data);
		}
	}

	@Before
	public void setUp() throws Exception {
		server = ApiServer.shared();
	}

	/**
	 * Polls up to 300 times, idling the main looper and sleeping 20 ms between tries, so it gives
	 * up after about 6 seconds.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		boolean held = condition.getAsBoolean();
		for (int i = 0; i < 300 && !held; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			held = condition.getAsBoolean();
		}
		assertTrue(held);
	}

	@Test
	public void expiredSession_opensLogin_andResendsTheQueuedRequestOnReturn() throws Exception {
		ActivityController<Probe> controller = Robolectric.buildActivity(Probe.class).setup();
		Probe probe = controller.get();
		AjaxParams params = new AjaxParams();
		String code = server.accounts.get("student2").code();
		params.put("codeUser", code);
		// With no signed-in session the answer must start with state -1, and that answer brings
		// the sign-in toast and the login screen.
		probe.post(PROFILE, params);
		waitFor(() -> probe.answers.size() == 1);
		assertTrue(probe.answers.get(0).startsWith("-1"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(probe).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra(ManyUtils.EXTRA_BACK, false));
		// Pausing and stopping the probe mirrors leaving it for login, so the later restart and
		// resume is when the queue is sent again.
		controller.pause().stop();

		Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) screen.findViewById(R.id.login_user_name)).setText("student1");
		((EditText) screen.findViewById(R.id.login_password)).setText("secret1");
		screen.findViewById(R.id.login_button).performClick();
		// Login finishes with RESULT_OK once the stub accepts student1's password.
		waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// Coming back resends the queued request, now with a session. The second answer must have
		// state 1 and contain student2's code, and the queue must end empty.
		controller.restart().resume();
		waitFor(() -> probe.answers.size() == 2);
		assertTrue(probe.answers.get(1), probe.answers.get(1).startsWith("1 ") && probe.answers.get(1).contains(code));
		assertTrue(probe.mUrlQueue.isEmpty());
	}

	@Test
	public void answerStates_queueOrToastByTheirRule() throws Exception {
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		// State -2 queues the url, shows msg as a toast and opens login with EXTRA_BACK, just as
		// an expired session does.
		probe.onHttpRequestSuccess(null, "/a", "-2", "200", "", "elsewhere");
		assertEquals("[/a]", probe.mUrlQueue.toString());
		assertEquals("elsewhere", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(probe).getNextStartedActivity().getBooleanExtra(ManyUtils.EXTRA_BACK, false));
		// Cleared so this case's queued url does not leak into the next checks.
		probe.mUrlQueue.clear();
		// State 0 toasts msg and starts nothing. With a non-null obj such as Boolean.TRUE no toast
		// appears, so the latest toast is still "refused".
		probe.onHttpRequestSuccess(null, "/b", "0", "200", "", "refused");
		assertEquals("refused", ShadowToast.getTextOfLatestToast());
		probe.onHttpRequestSuccess(Boolean.TRUE, "/c", "0", "200", "", "quiet");
		assertEquals("refused", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(probe).getNextStartedActivity());
	}

	@Test
	public void withoutNetwork_aRequestIsAnsweredAtOnceAsFailed() {
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request is answered at once: the probe records state 0 with
		// empty data, the network error toast shows, and no wait is needed.
		shadowOf(cm).setActiveNetworkInfo(null);
		probe.get(PROFILE);
		assertEquals("[0 ]", probe.answers.toString());
		assertEquals(probe.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swipeRight_goesBack() {
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		long t = SystemClock.uptimeMillis();
		// A drag from x 20 to 400 at the same height finishes the screen. The reverse, 400 to 20
		// with no move event, leaves it open.
		probe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
		probe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 300, 0));
		probe.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400, 300, 0));
		assertTrue(probe.isFinishing());
		Probe still = Robolectric.buildActivity(Probe.class).setup().get();
		still.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		still.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 20, 300, 0));
		assertFalse(still.isFinishing());
	}
}
