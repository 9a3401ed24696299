package com.belnevia.seu.activity.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belnevia.seu.activity.entity.FriendTalkMsgEntity;
import com.belnevia.seu.common.data.localstorage.LocalDataManager;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.stub.ApiServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Signs accounts in, talks to the stub push server as another account, waits for broadcasts and store answers. */
public class ChatTestSupport {
	public final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
	public final String port = String.valueOf(Integer.getInteger("stub.port", ApiServer.DEFAULT_PORT));

	public ChatTestSupport() throws Exception {
		ApiServer.shared();
		for (Class<?> c : new Class<?>[] { IMProcess.class, LocalDataManager.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** The app's IMProcess once its worker thread is up: until then it drops the messages it is handed. */
	public IMProcess imProcess() throws Exception {
		IMProcess im = IMProcess.getInstance(app);
		Field worker = IMProcess.class.getDeclaredField("otherHandler");
		worker.setAccessible(true);
		waitUntil(() -> worker.get(im) != null);
		return im;
	}

	/** Signs student1 in through the app's own HTTP (its session cookie), as the app's user; answers its code. */
	public String signInApp() throws Exception {
		final String[] data = new String[1];
		AjaxParams p = new AjaxParams();
		p.put("name", "student1");
		p.put("password", "secret1");
		FinalHttp.create(app.getHttpConfig()).post("/sns/login", p, new AjaxCallBack<Object>() {
			public void onSuccess(Object o, String url, String state, String status, String d, String msg) {
				data[0] = d;
			}
		});
		waitFor(() -> data[0] != null);
		JSONObject login = new JSONObject(data[0]);
		app.setUserToken(login.getString("codeUser"));
		app.setKEY(login.getString("key"));
		return app.getUserToken();
	}

	/** Signs an account in on the side: {codeUser, key}. */
	public JSONObject signIn(String name, String password) throws Exception {
		return new JSONObject(http("/api/sns/login/", "name=" + name + "&password=" + password)).getJSONObject("data");
	}

	public String push(String path, JSONObject account, String form) throws Exception {
		return http("/push/" + path, "code=" + account.getString("codeUser") + "&secret=" + account.getString("key") + "&" + form);
	}

	public static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	public String http(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString("UTF-8");
		}
	}

	/** The last broadcast of the action sent so far, or null. */
	public Intent broadcast(String action) {
		List<Intent> all = shadowOf(app).getBroadcastIntents();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (action.equals(all.get(i).getAction())) {
				return all.get(i);
			}
		}
		return null;
	}

	public Intent waitForBroadcast(String action) throws Exception {
		waitFor(() -> broadcast(action) != null);
		return broadcast(action);
	}

	/** The chat message with this text, once its broadcast came. */
	public FriendTalkMsgEntity waitForChat(String message) throws Exception {
		FriendTalkMsgEntity[] got = new FriendTalkMsgEntity[1];
		waitFor(() -> {
			for (Intent i : shadowOf(app).getBroadcastIntents()) {
				Object fe = i.getSerializableExtra("seuorgaccept_message_data");
				got[0] = fe instanceof FriendTalkMsgEntity && message.equals(((FriendTalkMsgEntity) fe).getMessage()) ? (FriendTalkMsgEntity) fe : got[0];
			}
			return got[0] != null;
		});
		return got[0];
	}

	/** Runs a store request and waits for its answer. */
	public Serializable store(java.util.function.Consumer<com.belnevia.seu.common.data.localstorage.DataTransmit> request)
			throws Exception {
		final Serializable[] answer = new Serializable[1];
		final boolean[] done = new boolean[1];
		request.accept((data, id) -> {
			answer[0] = data;
			done[0] = true;
		});
		waitFor(() -> done[0]);
		return answer[0];
	}

	/** Lets the background work of what was asked run out (about 1.5 s). */
	public void settle() throws InterruptedException {
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}

	/** waitFor with a condition that may throw. */
	public static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws InterruptedException {
		waitFor(() -> {
			try {
				return done.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
