/*
 * Parses the service envelope after each response and passes the parsed result to the subclass's
 * onSuccess. Both success and failure first report to HttpManager. When a RequestInterpator is
 * configured and its intercept returns false, loginOffline is tried once on a new thread. If it
 * succeeds the same request is sent again with this handler; if it fails the first result is
 * posted back on poster.
 */
package com.loopj.android.http.config;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the service envelope {"code","ret","msg"}: state is the code, data the ret as text (a
 * string as it is, anything else as JSON), msg the error text. A failed transport comes as state -1.
 */
public abstract class AutoHttpResponseHandler extends AsyncHttpResponseHandler {
	/**
	 * Results are posted to the looper of the thread that built this handler, or to the main
	 * looper if that thread has none.
	 */
	private final Handler poster = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
	private HttpManager manager;
	private String url;
	private Map<String, Object> params;
	private boolean resent;

	protected abstract void onSuccess(Header[] headers, int state, int status, String data, String msg);

	void bind(HttpManager manager, String url, Map<String, Object> params) {
		this.manager = manager;
		this.url = url;
		this.params = params;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, byte[] responseBody) {
		HttpManager.answered(this);
		final int state;
		final String data, msg;
		try {
			// A null body is read as empty text, which fails to parse and is delivered as state -1
			// with the parser's message.
			JSONObject json = new JSONObject(new String(responseBody == null ? new byte[0] : responseBody, Charset.forName(getCharset())));
			state = json.getInt("code");
			data = json.isNull("ret") ? null : json.getString("ret");
			msg = json.isNull("msg") ? null : json.getString("msg");
		} catch (JSONException e) {
			onSuccess(headers, -1, statusCode, null, e.getMessage());
			return;
		}
		final RequestInterpator interpator = manager == null ? null : manager.getConfig().getRequestInterpator();
		// The result is delivered directly when there is no interceptor, when this is already the
		// resent request, or when intercept returns true.
		if (interpator == null || resent || interpator.intercept(url, state)) {
			onSuccess(headers, state, statusCode, data, msg);
			return;
		}
		// Set before resending so that the second answer is delivered as it is, allowing at most
		// one retry.
		resent = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a separate thread, so the result of the retried send arrives through
				// this handler's callbacks again.
				if (interpator.loginOffline()) {
					manager.send(url, AutoHttpResponseHandler.this, params);
				} else {
					poster.post(new Runnable() {
						@Override
						public void run() {
							onSuccess(headers, state, statusCode, data, msg);
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		HttpManager.answered(this);
		onSuccess(headers, -1, statusCode, null, error == null ? null : error.getMessage());
	}
}
