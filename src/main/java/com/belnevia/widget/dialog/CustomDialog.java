/*
 * Builds the app's dialog with the Dialog theme. The Builder collects the strings, read from
 * resources, and the listeners, and create inflates the layout, fills the title and message and
 * wires each button through bind.
 */
package com.belnevia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.widget.R;

/**
 * The app's confirm dialog (layout common_widget_dialog): title, message and up to two buttons.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public static class Builder {
		private final Context mContext;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private int mMessageGravity = Gravity.LEFT;
		private CharSequence mPositiveText;
		private CharSequence mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
			// mTitle is assigned only here, so every dialog shows the default title string.
			mTitle = context.getString(R.string.common_widget_dialog_default_title);
		}

		public Builder setMessage(int messageId) {
			mMessage = mContext.getString(messageId);
			return this;
		}

		public Builder setMessageGravity(int gravity) {
			mMessageGravity = gravity;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			mPositiveText = mContext.getString(textId);
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			mNegativeText = mContext.getString(textId);
			mNegativeListener = listener;
			return this;
		}

		/**
		 * A button that was not set is hidden; a tap reports BUTTON_POSITIVE or BUTTON_NEGATIVE
		 * and leaves dismissing to the listener.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(mContext);
			dialog.setContentView(R.layout.common_widget_dialog);
			((TextView) dialog.findViewById(R.id.common_widget_dialog_title)).setText(mTitle);
			TextView message = (TextView) dialog.findViewById(R.id.common_widget_dialog_message);
			message.setText(mMessage);
			message.setGravity(mMessageGravity);
			// Each button is bound with its own DialogInterface constant, so a single listener can
			// tell the two buttons apart by which.
			bind(dialog, R.id.common_widget_dialog_positiveButton, mPositiveText, mPositiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, R.id.common_widget_dialog_negativeButton, mNegativeText, mNegativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bind(final CustomDialog dialog, int id, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			if (text == null) {
				// A button whose text was never set is removed from the layout (GONE), not just
				// hidden, so the other button takes its place.
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If no listener was given, a tap does nothing and the dialog stays open.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
