package com.belnevia.seu.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

public class ScreenUtil {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(int dpValue) {
		return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The bitmap scaled to the given width and cut from its top to the given height; null when
	 * there is no bitmap.
	 */
	public static Bitmap getScreenBitmap(Context context, Bitmap bitmap, int width, int height) {
		if (bitmap == null || bitmap.getWidth() == 0 || width <= 0 || height <= 0) {
			return null;
		}
		int scaledHeight = Math.max(height, bitmap.getHeight() * width / bitmap.getWidth());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, scaledHeight, true);
		return Bitmap.createBitmap(scaled, 0, 0, width, height);
	}
}
