/*
 * Checks that LoginUtil.loginOut ends a live session on the shared stub API server and empties the
 * token held in the app's HTTP config, polling until the token changes.
 */
package com.belnevia.vbuy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnevia.seu.util.BaseApplication;
import com.belnevia.stub.ApiServer;

import net.tsz.afinal.FinalHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginUtilLogoutTest {

	@Test
	public void loginOut_endsTheSessionAndClearsTheToken() throws Exception {
		ApiServer server = ApiServer.shared();
		String token = server.newSession(server.accounts.get("student1"));
		FinalHttp.HttpConfig config = BaseApplication.getInstance().getVbuyHttpConfig();
		config.setToken(token);
		LoginUtil.getInstance().loginOut();
		// Polls at most 200 times, 25 ms apart (about five seconds), idling the main looper each
		// round so callbacks posted there can run.
		for (int i = 0; i < 200 && token.equals(config.getToken()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertEquals("", config.getToken());
		assertNull(server.sessions.get(token));
	}
}
