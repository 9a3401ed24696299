/*
 * Get and save helpers over one SharedPreferences, each tied to a fixed key. Most values are
 * stored as strings; the sound and vibration flags are booleans and the dynamic count is an int.
 * Callers pass the preferences in, except for saveTimeStamp, which opens the default file itself
 * from a context.
 */
package com.belnevia.seu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The signed-in user's settings, in the default shared preferences.
 */
public class PreferencesUtil {
	private static final String PASSWORD = "password";
	private static final String USER_NAME = "userName";
	private static final String TOKEN = "token";
	private static final String IS_TERM_REG = "isTermReg";
	private static final String IS_USER_REG = "isUserReg";
	private static final String SCREEN_WIDTH = "screenWidth";
	private static final String SCREEN_HEIGHT = "screenHeight";
	/**
	 * A key prefix: saveTimeStamp appends the notification id, so each id gets its own key, e.g.
	 * id 42 is stored under "timeStamp_42".
	 */
	private static final String TIME_STAMP = "timeStamp_";
	private static final String MINE_NEW_DYNAMIC = "mineNewDynamic";
	private static final String MINE_NEW_DYNAMIC_NUM = "mineNewDynamicNum";
	private static final String SOUND = "sound";
	private static final String VIBRATION = "vibration";

	private static void save(SharedPreferences prefs, String key, String value) {
		// commit is synchronous, so the value is on disk when a save returns.
		prefs.edit().putString(key, value).commit();
	}

	public static String getPwd(SharedPreferences prefs) {
		return prefs.getString(PASSWORD, "");
	}

	public static void savePwd(SharedPreferences prefs, String value) {
		save(prefs, PASSWORD, value);
	}

	public static String getUserName(SharedPreferences prefs) {
		return prefs.getString(USER_NAME, "");
	}

	public static void saveUserName(SharedPreferences prefs, String value) {
		save(prefs, USER_NAME, value);
	}

	/**
	 * Empty when nothing was saved; ManyUtils.isLogin treats an empty token as signed out.
	 */
	public static String getToken(SharedPreferences prefs) {
		return prefs.getString(TOKEN, "");
	}

	public static void saveToken(SharedPreferences prefs, String value) {
		save(prefs, TOKEN, value);
	}

	public static String getIsTermReg(SharedPreferences prefs) {
		// Both registration flags read "0" when nothing was saved.
		return prefs.getString(IS_TERM_REG, "0");
	}

	public static void saveIsTermReg(SharedPreferences prefs, String value) {
		save(prefs, IS_TERM_REG, value);
	}

	public static String getIsUserReg(SharedPreferences prefs) {
		return prefs.getString(IS_USER_REG, "0");
	}

	public static void saveIsUserReg(SharedPreferences prefs, String value) {
		save(prefs, IS_USER_REG, value);
	}

	public static String getScreenWidth(SharedPreferences prefs) {
		// Stored as a string like the other values, so callers parse it before use; "0" means
		// nothing was saved.
		return prefs.getString(SCREEN_WIDTH, "0");
	}

	public static void setScreenWidth(SharedPreferences prefs, String value) {
		save(prefs, SCREEN_WIDTH, value);
	}

	public static void setScreenHeight(SharedPreferences prefs, String value) {
		save(prefs, SCREEN_HEIGHT, value);
	}

	/** The time stamp of the messages of one notification id. */
	public static void saveTimeStamp(Context context, String id, String value) {
		save(PreferenceManager.getDefaultSharedPreferences(context), TIME_STAMP + id, value);
	}

	public static void setMineNewDynamic(SharedPreferences prefs, String value) {
		save(prefs, MINE_NEW_DYNAMIC, value);
	}

	public static void setMineNewDynamicNum(SharedPreferences prefs, int value) {
		// Stored as an int, unlike the string values. Reading this key with getString would throw
		// ClassCastException.
		prefs.edit().putInt(MINE_NEW_DYNAMIC_NUM, value).commit();
	}

	public static boolean getSound(SharedPreferences prefs) {
		// Sound and vibration both default to true, so they stay on until false is stored.
		return prefs.getBoolean(SOUND, true);
	}

	public static boolean getVibration(SharedPreferences prefs) {
		return prefs.getBoolean(VIBRATION, true);
	}
}
