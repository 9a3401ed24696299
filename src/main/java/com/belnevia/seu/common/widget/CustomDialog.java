/*
 * Each Builder setter forwards straight to one platform AlertDialog.Builder and returns itself, so
 * calls can be chained. create builds the dialog from whatever was set but does not show it.
 */
package com.belnevia.seu.common.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A titled message dialog with a confirm and a cancel button.
 */
public class CustomDialog {

	public static class Builder {
		private final AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(String title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		/**
		 * Each call builds a new dialog from the same settings, so it may be called more than
		 * once.
		 */
		public Dialog create() {
			return builder.create();
		}
	}
}
