/*
 * Builds two image-loader option sets once, when the class loads, for views to share. Both cache
 * in memory and on disk, and both decode to RGB_565, which takes half the memory per pixel of
 * ARGB_8888.
 */
package com.belnevia.seu.newversion;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircularBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Image options shared by views that are not screens (the screens have UMActivity's).
 */
public class Define {
	/**
	 * Fades each image in over 300 ms and clears the view first, so a reused view does not show
	 * its previous image while loading.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisc()
			.displayer(new FadeInBitmapDisplayer(300))
			.resetViewBeforeLoading()
			.build();
	public static DisplayImageOptions circularOptions = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisc()
			.displayer(new CircularBitmapDisplayer())
			.build();
}
