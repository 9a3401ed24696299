/*
 * Builds a CustomDialog with a message and two buttons that share one listener. It checks the
 * title and message views, and that each button reports its own which value.
 */
package com.belnevia.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.belnevia.widget.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

	@Test
	public void buttonsReportTheirChoice() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> clicks = new ArrayList<Integer>();
		// Records which button was pressed, then dismisses. The second performClick below still
		// reaches this listener after the first dismiss.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				clicks.add(which);
				dialog.dismiss();
			}
		};
		Dialog dialog = new CustomDialog.Builder(activity).setMessage(R.string.widget_media_remove)
				.setPositiveButton(R.string.widget_emoji_default, listener)
				.setNegativeButton(R.string.widget_image_loading, listener).create();
		dialog.show();
		// No title was set, so the title view shows the default title string.
		assertEquals(activity.getString(R.string.common_widget_dialog_default_title),
				((TextView) dialog.findViewById(R.id.common_widget_dialog_title)).getText().toString());
		assertEquals(activity.getString(R.string.widget_media_remove),
				((TextView) dialog.findViewById(R.id.common_widget_dialog_message)).getText().toString());
		dialog.findViewById(R.id.common_widget_dialog_negativeButton).performClick();
		dialog.findViewById(R.id.common_widget_dialog_positiveButton).performClick();
		// The negative button is clicked before the positive one, and the list keeps that order
		// using the platform's BUTTON_NEGATIVE and BUTTON_POSITIVE constants.
		assertEquals("[" + DialogInterface.BUTTON_NEGATIVE + ", " + DialogInterface.BUTTON_POSITIVE + "]", clicks.toString());
		assertFalse(dialog.isShowing());
	}
}
