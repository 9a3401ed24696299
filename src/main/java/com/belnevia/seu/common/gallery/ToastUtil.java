/*
 * Shows a short-duration toast with the given text in the given context.
 */
package com.belnevia.seu.common.gallery;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showShortToast(Context context, String value) {
		Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
	}
}
