/*
 * Exercises HttpManager against the stub API server. postScc sends a map of arguments as JSON with
 * configured and shared headers, and hands the handler state, data and message on the main thread.
 * A failed session is resent once after a login run by the request interceptor. postSync uploads a
 * multipart file. setUp registers an echo service that returns the headers and arguments it
 * received.
 */
package com.loopj.android.http.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnevia.scc.api.internal.standard.TGender;
import com.belnevia.stub.ApiServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
	private ApiServer server;
	private String api;

	/** What a handler got: state, data, msg. */
	static class Answer extends AutoHttpResponseHandler {
		Integer state;
		String data, msg;

		@Override
		protected void onSuccess(Header[] headers, int state, int status, String data, String msg) {
			// Each success callback must run on the main looper, or the test fails.
			assertTrue(Looper.myLooper() == Looper.getMainLooper());
			this.state = state;
			this.data = data;
			this.msg = msg;
		}

		Answer await() throws InterruptedException {
			// Waits for a callback with up to 200 rounds of idling the main looper and sleeping 25
			// ms, about five seconds; state stays null if nothing arrives.
			for (int i = 0; i < 200 && state == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			}
			return this;
		}
	}

	/** Answers intercept with state==0 and signs student1 in when asked (or not). */
	class Relogin implements RequestInterpator {
		/**
		 * Counts login runs so the tests can check that exactly one happened, or none.
		 */
		final AtomicInteger logins = new AtomicInteger();
		final boolean signIn;
		HttpManager manager;

		Relogin(boolean signIn) {
			this.signIn = signIn;
		}

		@Override
		public boolean intercept(String url, int state) {
			return state == 0;
		}

		@Override
		public boolean loginOffline() {
			// loginOffline is expected off the main thread; this fails the test otherwise.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				fail("loginOffline on the main thread");
			}
			logins.incrementAndGet();
			if (signIn) {
				// Header values added through addHeader reach other managers too (see the first
				// test), so the resend carries this fresh student1 token. With signIn false the
				// header stays as it was.
				manager.addHeader("SCC-ST", server.newSession(server.accounts.get("student1")));
			}
			return true;
		}
	}

	@Before
	public void setUp() throws IOException {
		server = ApiServer.shared();
		// The port comes from the stub.port system property, falling back to the stub's default.
		api = "http://127.0.0.1:" + Integer.getInteger("stub.port", ApiServer.DEFAULT_PORT) + "/api";
		// Returns the X-App and SCC-ST headers and the parsed JSON arguments it got, so the tests
		// can see exactly what was sent.
		server.service("/oEchoService", "echo", r -> {
			Map<String, Object> m = new HashMap<>();
			m.put("app", r.header("X-App"));
			m.put("st", r.header("SCC-ST"));
			m.put("args", r.json);
			return m;
		});
		// Because added headers are shared, each test starts from SCC-ST set to none rather than a
		// token left by an earlier test.
		HttpManager.create(api).addHeader("SCC-ST", "none");
	}

	/**
	 * Returns a new manager on each call; X-App comes from its head map, and SCC-ST from the
	 * shared header.
	 */
	private HttpManager manager(RequestInterpator interpator) {
		HttpManager.HttpConfig config = new HttpManager.HttpConfig();
		config.setPrefix(api);
		config.setHeadMap(Collections.singletonMap("X-App", "seu"));
		config.setRequestInterpator(interpator);
		return HttpManager.create(config);
	}

	@Test
	public void postScc_sendsArgsAsJsonWithHeadMapAndSharedHeader() throws Exception {
		// The header is set on one manager and the request goes through another, which shows the
		// header is shared.
		manager(null).addHeader("SCC-ST", "token-1");
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("id", 12L);
		args.put("gender", TGender.GIRL);
		Answer a = new Answer();
		manager(null).postScc("/oEchoService?_m=echo", a, args);

		JsonObject ret = JsonParser.parseString(a.await().data).getAsJsonObject();
		assertEquals(0, (int) a.state);
		assertEquals("seu", ret.get("app").getAsString());
		assertEquals("token-1", ret.get("st").getAsString());
		assertEquals(12, ret.getAsJsonObject("args").get("id").getAsLong());
		// The enum reads back through GsonProvider as the same constant it was sent as.
		assertEquals(TGender.GIRL, GsonProvider.getInstance().fromJson(ret.getAsJsonObject("args").get("gender"), TGender.class));
	}

	@Test
	public void ret_comesAsText_stringsUnquoted() throws Exception {
		// A string return value arrives as plain text without JSON quotes: abc rather than a
		// quoted abc.
		server.service("/oEchoService", "name", r -> r.arg("name").getAsString());
		Answer a = new Answer();
		manager(null).postScc("/oEchoService?_m=name", a, Collections.<String, Object>singletonMap("name", "abc"));
		assertEquals("abc", a.await().data);
	}

	@Test
	public void sessionFailure_logsInOffMainThreadAndResendsOnce() throws Exception {
		Relogin relogin = new Relogin(true);
		HttpManager m = relogin.manager = manager(relogin);
		Answer a = new Answer();
		// With SCC-ST still none, the interceptor's login sets a real token. One resend then
		// succeeds and returns a JSON array.
		m.postScc("/oQaService?_m=getTagList", a, null);

		assertEquals(0, (int) a.await().state);
		assertTrue(a.data.startsWith("["));
		assertEquals(1, relogin.logins.get());
	}

	@Test
	public void failedRelogin_deliversTheFailureAfterOneResend() throws Exception {
		Relogin relogin = new Relogin(false);
		relogin.manager = manager(relogin);
		Answer a = new Answer();
		relogin.manager.postScc("/oQaService?_m=getTagList", a, null);

		// Without a sign-in, the resend fails as well and its SESSION_FAILED state is delivered;
		// the single login shows there is no second retry.
		assertEquals(ApiServer.SESSION_FAILED, (int) a.await().state);
		assertEquals(1, relogin.logins.get());
	}

	@Test
	public void transportFailure_arrivesAsStateMinusOne() throws Exception {
		Relogin relogin = new Relogin(true);
		relogin.manager = manager(relogin);
		Answer a = new Answer();
		relogin.manager.postScc("/oNoSuchService?_m=x", a, null);

		// An unknown service gives a transport failure, reported as state -1 with no login
		// attempt.
		assertEquals(-1, (int) a.await().state);
		assertEquals(0, relogin.logins.get());
	}

	@Test
	public void postSync_uploadsMultipartToTheFileServer() throws Exception {
		File f = File.createTempFile("upload", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Six bytes, including 0xff and CR LF, check that binary content survives the
			// multipart upload unchanged.
			out.write(new byte[] {1, 2, 3, (byte) 0xff, 13, 10});
		}
		RequestParams params = new RequestParams();
		params.put("file", f);
		params.put("bizKey", "post-img");
		// The file server sits beside the api path: its last segment is replaced by fs.
		String fs = api.substring(0, api.lastIndexOf('/')) + "/fs";
		String body = manager(null).postSync(fs + "/api/upload", params);

		long id = JsonParser.parseString(body).getAsJsonObject().get("id").getAsLong();
		// The stored file is read back under its bizKey and the returned id; 0xff prints as -1
		// because Java bytes are signed.
		try (InputStream in = new URL(fs + "/post-img/z0/" + id).openStream()) {
			assertEquals("[1, 2, 3, -1, 13, 10]", java.util.Arrays.toString(in.readAllBytes()));
		}
		params.put("bizKey", "other");
		// postSync reports a rejected upload by throwing IOException with a message.
		try {
			manager(null).postSync(fs + "/api/upload", params);
			fail("unknown bizKey accepted");
		} catch (IOException expected) {
			assertNotSame(null, expected.getMessage());
		}
	}
}
