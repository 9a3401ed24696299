/*
 * Checks that LoginManager.login signs in with the account last stored by recordLoginMsg and
 * returns the new session token from the stub server, or null when sign-in is refused or nothing
 * usable is stored.
 */
package com.loopj.android.http.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.belnevia.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
	private ApiServer server;
	private LoginManager manager;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.shared();
		Context context = RuntimeEnvironment.getApplication();
		manager = LoginManager.getInstance(context);
	}

	@Test
	public void login_withRecordedAccount_returnsANewSession() {
		manager.recordLoginMsg("student1", "secret1", 0);
		String token = manager.login();
		assertEquals("student1", server.sessions.get(token).name);
	}

	@Test
	public void login_withSncSession_signsInTheSessionsOwner() {
		String sid = server.newSession(server.accounts.get("student2"));
		// With type 8, both the stored name and password are an existing session id, and login
		// yields a new session for that session's owner.
		manager.recordLoginMsg(sid, sid, 8);
		assertEquals("student2", server.sessions.get(manager.login()).name);
	}

	@Test
	public void login_refusedOrNothingRecorded_returnsNull() {
		manager.recordLoginMsg("student1", "wrong", 0);
		assertNull(manager.login());
		// Empty name and password give null.
		manager.recordLoginMsg("", "", 0);
		assertNull(manager.login());
		// An unknown type, 99, also gives null, even with the right password.
		manager.recordLoginMsg("student1", "secret1", 99);
		assertNull(manager.login());
	}
}
