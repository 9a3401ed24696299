/*
 * Sends FinalHttp requests to the stub ApiServer under Robolectric, with BaseApplication as the
 * application so its HTTP config is used. Each answer is checked as Answer formats it: a login
 * that succeeds, a path the server does not know, and a service call the server refuses. After the
 * login, the idSession cookie is read through a second client made from the same config, so the
 * test expects both clients to share their cookies.
 */
package net.tsz.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnevia.scc.api.internal.identity.TCredential;
import com.belnevia.scc.api.internal.identity.TCredentialType;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.stub.ApiServer;

import java.util.HashMap;
import java.util.Map;

import ch.boye.httpclientandroidlib.cookie.Cookie;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FinalHttpTest {

	/** Keeps the answer of a call as "state|status|data|msg". */
	static class Answer extends AjaxCallBack<Object> {
		/**
		 * Null until onSuccess runs. It is volatile because the callback and the test may run on
		 * different threads.
		 */
		volatile String text;

		@Override
		public void onSuccess(Object t, String url, String state, String status, String data, String msg) {
			text = state + "|" + status + "|" + data + "|" + msg;
		}

		/**
		 * Polls up to 300 times, running what is queued on the main looper and then sleeping 20
		 * ms, so it gives up after about 6 seconds and returns null.
		 */
		String await() throws InterruptedException {
			for (int i = 0; i < 300 && text == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			return text;
		}
	}

	@Test
	public void answers_ofBothEnvelopes_andOfErrors_comeAsStateStatusDataMsg_withOneCookieStore() throws Exception {
		ApiServer server = ApiServer.shared();
		FinalHttp.HttpConfig config = BaseApplication.getInstance().getHttpConfig();
		AjaxParams params = new AjaxParams();
		params.put("name", "student1");
		params.put("password", "secret1");
		Answer login = new Answer();
		FinalHttp.create(config).post("/sns/login", params, login);
		// The pattern needs state 1, status 200, data that begins with {"token": and an empty msg
		// after the last bar.
		assertTrue(login.await(), login.text.matches("1\\|200\\|\\{\"token\":.*\\|"));
		String session = null;
		for (Cookie c : FinalHttp.create(config).getDefaultHttpClient().getCookieStore().getCookies()) {
			if (c.getName().equals("idSession")) {
				session = c.getValue();
			}
		}
		// The cookie's value must be a server session that belongs to student1's account.
		assertEquals(server.accounts.get("student1"), server.sessions.get(session));

		Answer missing = new Answer();
		FinalHttp.create(config).postService("oIdentityService?_m=nothing", new HashMap<String, Object>(), missing);
		// Without a leading slash the server still names the path /oIdentityService. An error
		// comes back as state -1 with empty data.
		assertEquals("-1|404||no such path /oIdentityService", missing.await());
		TCredential credential = new TCredential();
		credential.setName("nobody");
		credential.setValue("no session");
		credential.setType(TCredentialType.SNC);
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("credential", credential);
		Answer refused = new Answer();
		FinalHttp.create(config).postService("/oIdentityService?_m=login", args, refused);
		// A credential that matches no session is refused inside a normal answer: state 1, status
		// 200, empty data and the refusal in msg.
		assertEquals("1|200||login refused", refused.await());
	}
}
