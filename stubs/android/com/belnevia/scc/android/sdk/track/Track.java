/* Stand-in for the platform's tracking SDK (Track: screen visits), not rebuilt: the calls the app makes, logged. */
package com.belnevia.scc.android.sdk.track;

import android.content.Context;
import android.util.Log;

public class Track {

	public static void onCreate(Context context) {
		Log.d("Track", "onCreate " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.d("Track", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("Track", "onPause " + context.getClass().getSimpleName());
	}
}
