package com.belnevia.seu.common.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast at a given place of the screen.
 */
public class CustomToast {
	public static void ShowToast(Context context, String msg, int gravity, int x, int y) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, x, y);
		toast.show();
	}
}
