package com.belnevia.seu.util;

import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;

import com.belnevia.qac.ui.activities.QacSplashActivity;
import com.belnevia.seu.activity.main.SplashActivity;

/**
 * Opens the app's links, snc://belnevia.com/<part>/...: qa links go to the Q&A part's router.
 */
public class UriMatcherAssist {
	private static final String AUTHORITY = "belnevia.com";
	private static final int QA = 1;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "qa", QA);
		MATCHER.addURI(AUTHORITY, "qa/*", QA);
	}

	public static void toMatcher(Context context, Uri uri) {
		if (uri == null || !"snc".equals(uri.getScheme())) {
			return;
		}
		switch (MATCHER.match(uri)) {
		case QA:
			QacSplashActivity.actionLaunchSplash(context, uri);
			break;
		default:
			break;
		}
	}

	/** Starts the app from its launcher, which keeps the link for after sign-in (extra "ourl"). */
	public static Intent toLauncherIntent(Context context, Uri uri) {
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra("ourl", uri.toString());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
