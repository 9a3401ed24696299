/*
 * Boolean flags kept in one private preferences file. The file is opened lazily and cached in a
 * static field that every method shares.
 */
package com.belnevia.widget.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	private static SharedPreferences mSharedPreferences = null;

	public static void setKey(Context context, String key, boolean value) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(
					"buildin_config", Context.MODE_PRIVATE);
		}
		// commit writes synchronously and returns a success flag, which is discarded here.
		getSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getKey(Context context, String key) {
		// A key that was never set reads as false.
		return (getSharedPreferences(context).getBoolean(key, false));
	}

	/**
	 * Only the first Context passed opens the file. Later calls reuse the cached instance whatever
	 * context they give.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(
					"buildin_config", Context.MODE_PRIVATE);
		}
		return (mSharedPreferences);
	}

	public static void clear(Context context) {
		getSharedPreferences(context).edit().clear().commit();
	}
}
