/*
 * Stand-in for the customised androidpn push client (an XMPP chat connection; the chat server can't
 * be had). It carries the messages through the stub server on loopback instead: sendMessage posts to
 * http://host:port/push/send, and while the service runs a thread polls /push/poll each second for
 * the account's inbox (each poll acknowledges what the last one handed over). What arrives goes to the
 * app as broadcasts inside its package: org.androidpn.push.NEW_IM (ret = the {"messages":[...]}
 * batch), OLD_IM (from, body: talk of "103" and notices of "102"), NOTIFICATION (type, title,
 * message, uri, ourl) and RECEIPT (local_id: the sent body's local_id, or a group talk's messageId;
 * server_id, state 1 sent / 2 failed) for each message sent that has one of them.
 */
package org.androidpn.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.androidpn.push.config.Configurations;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ServiceManager {
	private static final String TAG = "ServiceManager";
	private static ServiceManager instance;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile Configurations config;
	private volatile HttpURLConnection polling;

	private ServiceManager(Context context) {
		this.context = context;
	}

	public static synchronized ServiceManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			if (instance != null && instance.config != null) {
				instance.stopService(instance.config.getProductType());
			}
			instance = new ServiceManager(context.getApplicationContext());
		}
		return instance;
	}

	/** Connects the account of the configurations; a running connection of another account ends. */
	public synchronized void startService(final Configurations c) {
		config = c;
		Thread poller = new Thread("androidpn-poll") {
			public void run() {
				poll(c);
			}
		};
		poller.setDaemon(true);
		poller.start();
	}

	public synchronized void stopService(String productType) {
		if (config != null && productType.equals(config.getProductType())) {
			config = null;
			if (polling != null) {
				polling.disconnect();
			}
		}
	}

	/** Sends a body to an account code (or "103", the group talk); the receipt comes as a broadcast. */
	public void sendMessage(final String to, final String body) {
		final Configurations c = config;
		new Thread("androidpn-send") {
			public void run() {
				String localId = "", serverId = "";
				int state = 2;
				try {
					JSONObject sent = new JSONObject(body);
					localId = sent.optString("local_id", sent.optString("messageId"));
				} catch (Exception e) {
				}
				try {
					if (c == null) {
						throw new IOException("not connected");
					}
					serverId = new JSONObject(call(c, "/push/send", "&to=" + enc(to) + "&body=" + enc(body)))
							.getString("serverId");
					state = 1;
				} catch (Exception e) {
					Log.w(TAG, "send failed: " + e);
				}
				Intent receipt = new Intent("org.androidpn.push.RECEIPT");
				receipt.putExtra("local_id", localId);
				receipt.putExtra("server_id", serverId);
				receipt.putExtra("state", state);
				if (!localId.isEmpty()) { // a message of no id of its own has no stored row for a receipt to be for
					broadcast(receipt);
				}
			}
		}.start();
	}

	private void poll(Configurations c) {
		long ack = 0;
		while (config == c) {
			try {
				JSONObject answer = new JSONObject(call(c, "/push/poll", "&ack=" + ack));
				if (config != c) {
					return;
				}
				if (answer.getJSONArray("messages").length() > 0) {
					broadcast(new Intent("org.androidpn.push.NEW_IM").putExtra("ret", answer.toString()));
				}
				JSONArray talks = answer.getJSONArray("talks");
				for (int i = 0; i < talks.length(); i++) {
					JSONObject t = talks.getJSONObject(i);
					broadcast(new Intent("org.androidpn.push.OLD_IM").putExtra("from", t.getString("from"))
							.putExtra("body", t.getString("body")));
				}
				JSONArray notes = answer.getJSONArray("notifications");
				for (int i = 0; i < notes.length(); i++) {
					JSONObject n = notes.getJSONObject(i);
					broadcast(new Intent("org.androidpn.push.NOTIFICATION").putExtra("type", n.optInt("type"))
							.putExtra("title", n.optString("title")).putExtra("message", n.optString("message"))
							.putExtra("uri", n.optString("uri")).putExtra("ourl", n.optString("ourl")));
				}
				ack = answer.getLong("ack");
				Thread.sleep(talks.length() + notes.length() + answer.getJSONArray("messages").length() > 0 ? 0 : 1000);
			} catch (Exception e) {
				if (c.isLogging()) {
					Log.w(TAG, "poll failed: " + e);
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException ie) {
					return;
				}
			}
		}
	}

	private void broadcast(final Intent intent) {
		intent.setPackage(context.getPackageName());
		main.post(new Runnable() {
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}

	/** A form POST to the push server as the configured account; answers the body's text. */
	private String call(Configurations c, String path, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http", c.getPushHost(), c.getPushPort(), path)
				.openConnection();
		if (path.equals("/push/poll")) {
			polling = conn;
		}
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(60000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(("code=" + enc(c.getProductCode()) + "&secret=" + enc(c.getProductSecret()) + form).getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != 200) {
			throw new IOException("push server answered " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			text.write(buf, 0, n);
		}
		in.close();
		return text.toString("UTF-8");
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}
}
