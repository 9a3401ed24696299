/*
 * Thin wrappers that pass the tag and message straight to Android's Log at verbose and error
 * levels.
 */
package com.belnevia.qac.util;

import android.util.Log;

/** The Q&A part's log. */
public class QacLogger {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
