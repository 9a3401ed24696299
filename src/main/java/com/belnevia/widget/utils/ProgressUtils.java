/*
 * Keeps one static progress dialog, which cannot be cancelled by the user, and shows or dismisses
 * it.
 */
package com.belnevia.widget.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.belnevia.widget.R;

/**
 * One progress dialog for the whole app: a new showProgress replaces the one showing.
 */
public class ProgressUtils {
	private static ProgressDialog sProgressDialog;

	public static void showProgress(Context context) {
		showProgress(context, R.string.default_progress_dialog_message);
	}

	public static void showProgress(Context context, int msgRes) {
		// The previous dialog is dismissed first so a second call does not leave two dialogs
		// showing.
		hideProgress();
		sProgressDialog = new ProgressDialog(context);
		sProgressDialog.setMessage(context.getString(msgRes));
		sProgressDialog.setCancelable(false);
		sProgressDialog.show();
	}

	public static void hideProgress() {
		if (sProgressDialog != null && sProgressDialog.isShowing()) {
			sProgressDialog.dismiss();
		}
		// Cleared even when not showing, so hideProgress can be called any number of times.
		sProgressDialog = null;
	}
}
