/* Stand-in for the platform's tracking SDK (Etk: app update check and client info), not rebuilt: the calls the app makes, logged. */
package com.belnevia.scc.android.sdk.track;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Etk {

	public static void updateApp(Activity activity) {
		Log.d("Etk", "updateApp " + activity.getClass().getSimpleName());
	}

	public static void postClientInfo(Activity activity) {
		Log.d("Etk", "postClientInfo " + activity.getPackageName());
	}

	public static void onResume(Context context) {
		Log.d("Etk", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("Etk", "onPause " + context.getClass().getSimpleName());
	}
}
