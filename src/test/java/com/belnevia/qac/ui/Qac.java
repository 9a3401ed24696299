package com.belnevia.qac.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.belnevia.qac.QacManager;
import com.belnevia.qac.logic.DataParsingAdapter;
import com.belnevia.qac.logic.ICallback;
import com.belnevia.scc.api.center.open.qa.TPost;
import com.belnevia.scc.api.center.open.qa.TPostDataOptions;
import com.belnevia.scc.api.center.open.qa.TReply;
import com.belnevia.stub.ApiServer;
import com.belnevia.widget.utils.AppUtils;
import com.loopj.android.http.config.HttpManager;
import com.loopj.android.http.login.LoginManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** The qac screens' tests: the in-process stub server, signing in as the app does, and waiting for answers. */
final class Qac {
	static ApiServer server;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void setUp(String account) throws Exception {
		server = ApiServer.shared();
		AppUtils.init(app());
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app()));
		}
		as(account);
	}

	/** Records the account for sign-in and leaves a stale session, so QacManager signs it in on its next call. */
	static void as(String account) {
		ApiServer.Account a = server.accounts.get(account);
		a.profileComplete = true;
		LoginManager.getInstance(app()).recordLoginMsg(a.name, a.password, 0);
		HttpManager.create("").addHeader("SCC-ST", "stale");
	}

	/** Runs the main looper (and lets background HTTP run) until done, for at most rounds x 20 ms (10 s by default). */
	static boolean until(Callable<Boolean> done) throws Exception {
		return until(done, 500);
	}

	static boolean until(Callable<Boolean> done, int rounds) throws Exception {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Lets pending work (and quick background answers) run for about half a second. */
	static void idle() throws Exception {
		until(() -> false, 25);
	}

	static String call(String method, Object... args) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < args.length; i += 2) {
			params.put((String) args[i], args[i + 1]);
		}
		final Object[] result = new Object[2];
		QacManager.getInstance(app()).post("/oQaService?_m=" + method, new ICallback() {
			public void onSuccess(String url, String data, Object... objs) {
				result[0] = 0;
				result[1] = data;
			}

			public void onFailed(String url, int code, String msg, Object... objs) {
				result[0] = code;
			}
		}, params);
		until(() -> result[0] != null);
		assertEquals(method, 0, result[0]);
		return (String) result[1];
	}

	static long ask(String body) throws Exception {
		TPost post = new TPost();
		post.setBody(body);
		return DataParsingAdapter.getCreatePost(call("createPost", "post", post, "dataOptions", new TPostDataOptions())).getId();
	}

	/** Uploads a small picture as the current account and returns its file id. */
	static long upload(String bizKey) throws Exception {
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return DataParsingAdapter.getUploadBean(QacManager.getInstance(app()).uploadSync(file, bizKey)).getId();
	}

	static void answer(long postId, String body) throws Exception {
		TReply reply = new TReply();
		reply.setBody(body);
		reply.setPostId(postId);
		call("createReply", "reply", reply);
	}
}
