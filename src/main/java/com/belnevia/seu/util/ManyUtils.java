package com.belnevia.seu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnevia.seu.activity.registerAndlogin.LoginActivity;
import com.belnevia.seu.common.activity.UMActivity;
import com.belnevia.widget.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ManyUtils {
	/** LoginActivity's extras: the screen to open after signing in, and whether to go back instead. */
	public static final String EXTRA_TARGET = "loginTarget";
	public static final String EXTRA_BACK = "loginBack";

	public static boolean isNotEmpty(String s) {
		return s != null && s.trim().length() > 0 && !"null".equals(s);
	}

	/** Signed in: a session token is stored. */
	public static boolean isLogin(SharedPreferences prefs) {
		return isNotEmpty(PreferencesUtil.getToken(prefs));
	}

	public static double strToDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** The store the app was installed from (meta-data UMENG_CHANNEL). */
	public static String getUmengChannel() {
		String channel = AppUtils.getMetaString("UMENG_CHANNEL");
		return channel == null ? "" : channel;
	}

	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void saveMyBitmap(Context context, Bitmap bitmap, String name) {
		try {
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void removeActivityByContext(Activity activity) {
		Constants.activityList.remove(activity);
	}

	private static Intent loginIntent(Intent intent, Activity activity, Class<?> cls, boolean back) {
		Intent login = intent == null ? new Intent() : new Intent(intent);
		login.setClass(activity, LoginActivity.class);
		login.putExtra(EXTRA_TARGET, cls.getName());
		login.putExtra(EXTRA_BACK, back);
		return login;
	}

	/**
	 * Signs in again: with back the login screen returns to this one (which re-sends what it
	 * queued), else it opens cls.
	 */
	public static void toLoginActivity(Activity activity, Class<?> cls, boolean back, boolean expired) {
		activity.startActivity(loginIntent(null, activity, cls, back));
	}

	/** Signs in, then opens cls with the intent's extras. */
	public static void toLoginActivity(Intent intent, Activity activity, Class<?> cls) {
		activity.startActivity(loginIntent(intent, activity, cls, false));
	}

	/**
	 * Signs in, then sends url with params once back on the calling screen (UMActivity re-sends
	 * what it queued when it starts again).
	 */
	public static void toLoginActivity(AjaxParams params, Activity activity, Class<?> cls, boolean back,
			String url, AjaxCallBack<String> callBack) {
		if (activity instanceof UMActivity) {
			((UMActivity) activity).saveRequest(url, params);
		}
		activity.startActivity(loginIntent(null, activity, cls, back));
	}

	/** Signs in, then answers requestCode with RESULT_OK. */
	public static void toLoginActivityForResult(Intent intent, Activity activity, Class<?> cls, int requestCode) {
		activity.startActivityForResult(loginIntent(intent, activity, cls, true), requestCode);
	}
}
