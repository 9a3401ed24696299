/*
 * Drives SplashActivity through each of its routes against the in-process ApiServer and its
 * SnsService. The routes cover no account, stored password, stored token, refused sign-in, no
 * network, a splash image, EXIT, a platform token, the intro scene and the back key. Each test
 * seeds the default preferences or the launch intent and starts the splash through launch. It then
 * uses next or waitFor to let both the emulated clock and real background requests progress until
 * the expected screen starts. Assertions read server sessions, the application's tokens and stored
 * preferences to confirm what was signed in or cleared.
 */
package com.belnevia.seu.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.seu.R;
import com.belnevia.seu.activity.friends.FriendTalkForListActivity;
import com.belnevia.seu.activity.registerAndlogin.LoginActivity;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.PreferencesUtil;
import com.belnevia.stub.ApiServer;
import com.belnevia.stub.SnsService;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SplashActivityTest {
	/**
	 * Stub server; its accounts and sessions show which account a stored token belongs to.
	 */
	private ApiServer server;
	/**
	 * Service on the same server. accesses records each access report, and splashPath sets the
	 * image URL the splash is offered.
	 */
	private SnsService sns;
	private BaseApplication base;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.shared();
		sns = SnsService.of(server);
		// Reset for each test so only the tests that set a splash image get one.
		sns.splashPath = null;
		base = (BaseApplication) RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(base);
	}

	private SplashActivity launch(Intent intent) {
		// Callers pass only extras; the component is set here.
		intent.setClass(base, SplashActivity.class);
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the clock and the network run (the clock no faster than real time) until condition holds. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checks once, then runs up to 500 rounds of 20 ms looper time plus a 20 ms real sleep,
		// about 10 s of each at most. The sleep keeps the emulated clock from running ahead of
		// background requests that answer in real time. It fails the test if the condition never
		// holds.
		boolean held = condition.getAsBoolean();
		for (int i = 0; i < 500 && !held; i++) {
			idle(20);
			Thread.sleep(20);
			held = condition.getAsBoolean();
		}
		assertTrue(held);
	}

	/** The next screen the app starts, after the splash's 5 s wait. */
	public static Intent next(Activity splash) throws InterruptedException {
		// Five seconds of looper time covers the splash's fixed wait. The one-element array lets
		// the lambda hand back the intent it finds, since captured locals must be effectively
		// final.
		idle(5000);
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void noAccount_registersTheTerminal_countsTheAccess_andOpensLogin() throws Exception {
		// The access count is taken before launch, so the new report sits at index accesses.
		int accesses = sns.accesses.size();
		// A msgidclear extra of 3 makes the splash store "0" under timeStamp_3 during setup.
		SplashActivity splash = launch(new Intent().putExtra("msgidclear", 3));
		assertEquals("0", prefs.getString("timeStamp_3", null));
		assertEquals(LoginActivity.class.getName(), target(next(splash)));
		// Terminal registration is stored as "1". The access report's resolution must be two digit
		// runs joined by "*", such as "480*800".
		waitFor(() -> "1".equals(PreferencesUtil.getIsTermReg(prefs)));
		waitFor(() -> sns.accesses.size() > accesses);
		assertTrue(sns.accesses.get(accesses).get("resolution").matches("\\d+\\*\\d+"));
		// The splash finishes a little after starting the next screen, not in the same step, hence
		// 600 ms more before the check.
		idle(600);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void storedPassword_signsIn_signsInTheGoodsPart_andOpensMain() throws Exception {
		// A stored name and password lead to a real sign-in.
		PreferencesUtil.saveUserName(prefs, "student1");
		PreferencesUtil.savePwd(prefs, "secret1");
		Intent main = next(launch(new Intent()));
		assertEquals(MainActivity.class.getName(), target(main));
		// isOK is true here and false in the offline case below.
		assertTrue(main.getBooleanExtra("isOK", false));
		// The stored token maps to that account's session, the application's user token is the
		// account code, and a KEY is set.
		assertSame(server.accounts.get("student1"), server.sessions.get(PreferencesUtil.getToken(prefs)));
		assertEquals(server.accounts.get("student1").code(), base.getUserToken());
		assertFalse(base.getKEY().isEmpty());
		// The goods part signs in separately; its config token is awaited and must map to the same
		// account.
		waitFor(() -> !base.getVbuyHttpConfig().getToken().isEmpty());
		assertSame(server.accounts.get("student1"), server.sessions.get(base.getVbuyHttpConfig().getToken()));
	}

	@Test
	public void storedToken_signsIn_andMainOpensTheChatThatTheNotificationNamed() throws Exception {
		// The stored token is a fresh session of the second account, while the codeuser extra
		// names the first. The application's query message then holds that sender's code, name and
		// sex.
		PreferencesUtil.saveToken(prefs, server.newSession(server.accounts.get("student2")));
		String code = server.accounts.get("student1").code();
		Intent main = next(launch(new Intent().putExtra("codeuser", code)));
		assertEquals(MainActivity.class.getName(), target(main));
		assertEquals(server.accounts.get("student2").code(), base.getUserToken());
		assertEquals(code, base.getQueryMsg().getFromName());
		assertEquals("LiLei", base.getQueryMsg().getTalkName());
		assertEquals("1", base.getQueryMsg().getSex());

		// Building MainActivity from that intent opens the chat with the named sender right away,
		// and the query message's fromName is then cleared to "".
		MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(FriendTalkForListActivity.class.getName(), target(chat));
		assertEquals(code, chat.getStringExtra("talkCode"));
		assertEquals("LiLei", chat.getStringExtra("talkName"));
		assertEquals("", base.getQueryMsg().getFromName());
	}

	@Test
	public void refusedSignIn_forgetsPasswordAndToken_andOpensLogin() throws Exception {
		// With a wrong password and a stale token both stored, the refusal clears both to "" and
		// routes to login.
		PreferencesUtil.saveUserName(prefs, "student1");
		PreferencesUtil.savePwd(prefs, "wrong");
		PreferencesUtil.saveToken(prefs, "stale");
		assertEquals(LoginActivity.class.getName(), target(next(launch(new Intent()))));
		assertEquals("", PreferencesUtil.getPwd(prefs));
		assertEquals("", PreferencesUtil.getToken(prefs));
	}

	@Test
	public void noNetwork_storedCredentialsPickTheScreenAlone() throws Exception {
		// A null active network means offline. The next screen is started during setup, without
		// the 5 s wait, and is picked from stored data alone.
		ConnectivityManager cm = (ConnectivityManager) base.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		int accesses = sns.accesses.size();
		SplashActivity splash = launch(new Intent());
		assertEquals(LoginActivity.class.getName(), target(shadowOf(splash).getNextStartedActivity()));
		PreferencesUtil.saveToken(prefs, "kept");
		// With a token kept, main opens with isOK false; six seconds later no access report has
		// been sent.
		Intent main = shadowOf(launch(new Intent())).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), target(main));
		assertFalse(main.getBooleanExtra("isOK", false));
		idle(6000);
		assertEquals(accesses, sns.accesses.size());
	}

	@Test
	public void splashAd_staysTwoSeconds_beforeTheNextScreen_andTheSplashFinishesAfterIt() throws Exception {
		// With a splash image URL offered, the next screen comes more than 1 s after the sign-in
		// answer lands. The splash does not finish in the same step as starting main.
		sns.splashPath = "http://127.0.0.1:1/ad.png";
		PreferencesUtil.saveToken(prefs, server.newSession(server.accounts.get("student1")));
		SplashActivity splash = launch(new Intent());
		idle(5000);
		waitFor(() -> !base.getUserToken().isEmpty());
		long answered = System.currentTimeMillis();
		assertNull(shadowOf(splash).getNextStartedActivity());
		Intent[] main = new Intent[1];
		waitFor(() -> (main[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertTrue(System.currentTimeMillis() - answered > 1000);
		assertEquals(MainActivity.class.getName(), target(main[0]));
		assertFalse(splash.isFinishing());
		waitFor(splash::isFinishing);
	}

	@Test
	public void exitLaunch_closesAtOnce_withoutRequests() throws Exception {
		int accesses = sns.accesses.size();
		// An EXIT launch finishes during setup. After 6 s of looper time, a 200 ms real sleep and
		// 100 ms more, there is still no access report and no started screen.
		SplashActivity splash = launch(new Intent().putExtra("EXIT", true));
		assertTrue(splash.isFinishing());
		idle(6000);
		Thread.sleep(200);
		idle(100);
		assertEquals(accesses, sns.accesses.size());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void platformToken_ofABoundAccount_opensMainSignedIn() throws Exception {
		PreferencesUtil.saveUserName(prefs, "student1");
		// A platform token from the second account's session is passed as SCC_ST while a different
		// name is stored. The sign-in takes the second account and clears the stored name to "".
		String platform = server.newSession(server.accounts.get("student2"));
		Intent main = next(launch(new Intent().putExtra("SCC_ST", platform)));
		assertEquals(MainActivity.class.getName(), target(main));
		assertSame(server.accounts.get("student2"), server.sessions.get(PreferencesUtil.getToken(prefs)));
		assertEquals(server.accounts.get("student2").code(), base.getUserToken());
		assertEquals("", PreferencesUtil.getUserName(prefs));
	}

	@Test
	public void introScene_whenShown_holdsTheRouteUntilTouchedAndEnded() throws Exception {
		// With newUser saved, the Cocos container holds one scene view.
		base.saveData("newUser", "shown before");
		SplashActivity splash = launch(new Intent());
		ViewGroup cocos = (ViewGroup) splash.findViewById(R.id.glSurfaceView);
		assertEquals(1, cocos.getChildCount());
		idle(5000);
		// After the wait the splash image hides, yet 300 ms real plus 1 s of looper time later no
		// screen has started.
		waitFor(() -> splash.findViewById(R.id.imagev_splash).getVisibility() == View.GONE);
		Thread.sleep(300);
		idle(1000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		View scene = cocos.getChildAt(0);
		// Only a down/up touch on the scene lets login start. The background image is then visible
		// and the container is empty.
		long t = SystemClock.uptimeMillis();
		scene.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		scene.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), target(next[0]));
		assertEquals(View.VISIBLE, splash.findViewById(R.id.imagev_bg).getVisibility());
		assertEquals(0, cocos.getChildCount());
	}

	@Test
	public void backDuringTheAd_closesTheSplash_andTheLaterSignInStartsNoScreen() throws Exception {
		sns.splashPath = "http://127.0.0.1:1/ad.png";
		// Both splash versions run the same steps. The user token is reset each round so waitFor
		// sees this round's sign-in.
		for (Class<? extends Activity> c : Arrays.asList(SplashActivity.class, SplashActivitybak.class)) {
			base.setUserToken("");
			PreferencesUtil.saveToken(prefs, server.newSession(server.accounts.get("student1")));
			Activity splash = Robolectric.buildActivity(c, new Intent()).setup().get();
			// Back down and up finish the splash. The sign-in still completes, yet 2.5 s more
			// looper time later nothing has started.
			splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(splash.isFinishing());
			idle(5000);
			waitFor(() -> !base.getUserToken().isEmpty());
			idle(2500);
			assertNull(shadowOf(splash).getNextStartedActivity());
		}
	}

	@Test
	public void oldSplash_closesOnExit_andChecksAPlatformToken() throws Exception {
		// The EXIT instance is destroyed before a second launch with SCC_ST, which goes to main
		// signed in as the second account.
		ActivityController<SplashActivitybak> exit = Robolectric.buildActivity(SplashActivitybak.class, new Intent().putExtra("EXIT", true)).setup();
		assertTrue(exit.get().isFinishing());
		exit.destroy();
		String platform = server.newSession(server.accounts.get("student2"));
		SplashActivitybak splash = Robolectric.buildActivity(SplashActivitybak.class, new Intent().putExtra("SCC_ST", platform)).setup().get();
		assertEquals(MainActivity.class.getName(), target(next(splash)));
		assertEquals(server.accounts.get("student2").code(), base.getUserToken());
	}
}
