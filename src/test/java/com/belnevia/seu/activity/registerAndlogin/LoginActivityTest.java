/*
 * Checks LoginActivity against the stub ApiServer. A good sign-in stores the account and opens
 * MainActivity, whose entries reach the Q&A and marks screens. Signing out and in as another
 * account changes whom the Q&A service and the marks screen act for. A refusal shows the server's
 * text and keeps the screen. A login started by another screen opens the screen it was asked for.
 * signIn fills the two fields and clicks the button, and waitFor polls while idling the main
 * looper because the answers come from other threads.
 */
package com.belnevia.seu.activity.registerAndlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.mark.ui.LastMarkActivity;
import com.belnevia.qac.QacManager;
import com.belnevia.qac.logic.ICallback;
import com.belnevia.qac.ui.activities.QuestionListActivity;
import com.belnevia.seu.R;
import com.belnevia.seu.activity.group.GroupDetailActivity;
import com.belnevia.seu.activity.main.MainActivity;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.ManyUtils;
import com.belnevia.seu.util.PreferencesUtil;
import com.belnevia.stub.ApiServer;

import java.util.Map;
import java.util.function.BooleanSupplier;

import net.tsz.afinal.FinalHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginActivityTest {

	/**
	 * Up to 300 rounds of idle plus a 20 ms real sleep, about 6 s. idle() runs only tasks already
	 * due and does not move the emulated clock, so delayed work does not run here.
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

	private static LoginActivity signIn(Intent intent, String name, String password) {
		// Login proceeds asynchronously after the click, so callers wait for isFinishing before
		// reading results.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_user_name)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	@Test
	public void signIn_keepsTheAccount_andOpensMain_whoseEntriesOpenTheParts() throws Exception {
		ApiServer server = ApiServer.shared();
		LoginActivity login = signIn(new Intent(), "student2", "secret2");
		// Finishing marks success. Name, password and a token of that account's session are
		// stored, and the user token is the account code.
		waitFor(login::isFinishing);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
		assertEquals("student2", PreferencesUtil.getUserName(prefs));
		assertEquals("secret2", PreferencesUtil.getPwd(prefs));
		assertSame(server.accounts.get("student2"), server.sessions.get(PreferencesUtil.getToken(prefs)));
		assertEquals(server.accounts.get("student2").code(), BaseApplication.getInstance().getUserToken());
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		// MainActivity built from the started intent opens the Q&A list and the marks screen from
		// its entries.
		Activity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		screen.findViewById(R.id.main_entry_qa).performClick();
		assertEquals(QuestionListActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.main_entry_mark).performClick();
		assertEquals(LastMarkActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** Who the Q&A service sees: the author of a question asked through QacManager. */
	private static String askedBy() throws Exception {
		// Posts a createPost request with a fixed body through QacManager. The callback writes the
		// response text, or "failed " plus the code, into the one-slot array. waitFor polls until
		// the slot is set, and the raw text is returned for callers to search for the author's
		// name.
		String[] data = new String[1];
		QacManager.getInstance(BaseApplication.getInstance()).post("/oQaService?_m=createPost", new ICallback() {
			public void onSuccess(String url, String d, Object... objs) {
				data[0] = d;
			}

			public void onFailed(String url, int code, String msg, Object... objs) {
				data[0] = "failed " + code;
			}
		}, Map.<String, Object>of("post", Map.of("body", "who asks?")));
		waitFor(() -> data[0] != null);
		return data[0];
	}

	private static void waitForShopSignIn() throws InterruptedException {
		// A non-empty token in the shop config shows that its separate sign-in has finished.
		waitFor(() -> BaseApplication.getInstance().getVbuyHttpConfig().getToken().length() > 0);
	}

	@Test
	public void signOutThroughTheMenu_thenAnotherAccount_isWhomQacAndScoresActFor() throws Exception {
		ApiServer.shared();
		LoginActivity login = signIn(new Intent(), "student2", "secret2");
		waitFor(login::isFinishing);
		waitForShopSignIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// The question's response names the first signed-in account.
		assertTrue(askedBy().contains("HanMeimei"));

		// Sign-out empties the shop token and leaves no cookies in a client built from the app's
		// HTTP config. The login screen it starts is reused for the second account.
		main.findViewById(R.id.main_sign_out).performClick();
		waitFor(() -> BaseApplication.getInstance().getVbuyHttpConfig().getToken().isEmpty());
		assertTrue(FinalHttp.create(BaseApplication.getInstance().getHttpConfig())
				.getDefaultHttpClient().getCookieStore().getCookies().isEmpty());
		LoginActivity again = signIn(shadowOf(main).getNextStartedActivity(), "student1", "secret1");
		waitFor(again::isFinishing);
		waitForShopSignIn();
		String asked = askedBy();
		// The response now names the second account and is printed if the check fails; the marks
		// screen must then fill its container.
		assertTrue(asked, asked.contains("LiLei"));
		LastMarkActivity marks = Robolectric.buildActivity(LastMarkActivity.class).setup().get();
		waitFor(() -> ((ViewGroup) marks.findViewById(com.belnevia.mark.R.id.markViewContainer)).getChildCount() > 0);
	}

	@Test
	public void refused_showsTheServersMessage_andStays() throws Exception {
		ApiServer.shared();
		// A wrong password puts the server's message into login_message and leaves the screen
		// open.
		LoginActivity login = signIn(new Intent(), "student1", "nope");
		TextView message = (TextView) login.findViewById(R.id.login_message);
		waitFor(() -> message.getText().length() > 0);
		assertEquals("用户名或密码错误", message.getText().toString());
		assertFalse(login.isFinishing());
	}

	@Test
	public void sentByAScreen_opensTheScreenAskedFor_withItsExtras() throws Exception {
		ApiServer.shared();
		// A plain Activity asks for GroupDetailActivity with idCircle "7". After sign-in, login
		// opens that screen carrying the extra.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ManyUtils.toLoginActivity(new Intent().putExtra("idCircle", "7"), from, GroupDetailActivity.class);
		LoginActivity login = signIn(shadowOf(from).getNextStartedActivity(), "student1", "secret1");
		waitFor(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(GroupDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("7", next.getStringExtra("idCircle"));
	}
}
