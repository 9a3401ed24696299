/*
 * Stand-in for the Baidu map SDK's BMapManager (a vendor jar with native code, not on Maven
 * Central). It keeps the key and reports the permission state to the listener; there is no map
 * engine behind it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;
	private String key;
	private MKGeneralListener listener;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public boolean init(String key, MKGeneralListener listener) {
		this.key = key;
		this.listener = listener;
		return key != null && key.length() > 0;
	}

	public boolean start() {
		started = key != null;
		if (listener != null) {
			listener.onGetPermissionState(started ? 0 : 300);
		}
		return started;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public boolean isStarted() {
		return started;
	}

	public Context getContext() {
		return context;
	}
}
