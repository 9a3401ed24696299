/* Stand-in for Umeng's MobclickAgent (analytics SDK, not rebuilt): the calls the app makes, logged. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	/**
	 * Starts false, unlike Umeng's agent, which tracks activity durations by default.
	 */
	private static boolean durationTrack;

	public static void openActivityDurationTrack(boolean track) {
		durationTrack = track;
	}

	public static void onError(Context context) {
		Log.d("MobclickAgent", "onError " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		if (durationTrack) {
			Log.d("MobclickAgent", "onResume " + context.getClass().getSimpleName());
		}
	}

	public static void onPause(Context context) {
		if (durationTrack) {
			Log.d("MobclickAgent", "onPause " + context.getClass().getSimpleName());
		}
	}
}
