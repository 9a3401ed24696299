package com.belnevia.qac.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Full-screen dialog that keeps the screen covered while a check is running.
 */
public class OverlayDialog extends Dialog {

	public OverlayDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setCancelable(false);
		setContentView(new ProgressBar(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
