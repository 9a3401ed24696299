/*
 * One shared logger. Each method turns its argument into text with String.valueOf, so a null
 * message logs as "null".
 */
package com.belnevia.seu.util;

import android.util.Log;

/**
 * The app's log, under the tag "seu".
 */
public class LogUtil {
	private static final LogUtil logger = new LogUtil();

	public static LogUtil getLogger() {
		return logger;
	}

	public void d(Object msg) {
		Log.d("seu", String.valueOf(msg));
	}

	public void i(Object msg) {
		Log.i("seu", String.valueOf(msg));
	}

	public void e(Object msg) {
		Log.e("seu", String.valueOf(msg));
	}
}
