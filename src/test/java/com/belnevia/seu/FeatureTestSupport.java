/*
 * Static helpers shared by the feature tests. server() and features() return the shared ApiServer
 * and a FeatureService over it. signIn opens a server session for a named account, passes the
 * token to the HTTP config and the default preferences, and sets the account code on the
 * application. waitFor polls a condition while running the main looper.
 */
package com.belnevia.seu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.PreferencesUtil;
import com.belnevia.stub.ApiServer;
import com.belnevia.stub.FeatureService;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Signs a stub account in the way the app keeps a session, and waits for answers of the stub server. */
public class FeatureTestSupport {
    public static ApiServer server() throws Exception {
        return ApiServer.shared();
    }

    public static FeatureService features() throws Exception {
        return FeatureService.of(server());
    }

    public static ApiServer.Account signIn(String name) throws Exception {
        ApiServer.Account a = server().accounts.get(name);
        String token = server().newSession(a);
        BaseApplication base = (BaseApplication) RuntimeEnvironment.getApplication();
        base.getHttpConfig().setToken(token);
        base.setUserToken(a.code());
        PreferencesUtil.saveToken(PreferenceManager.getDefaultSharedPreferences(base), token);
        return a;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 polls 25 ms apart, about 5 s of sleeping; after the loop one more idle and
        // check let a condition met by the last posted work still pass.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
