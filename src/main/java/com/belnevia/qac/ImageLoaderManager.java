/*
 * Holds a single shared ImageLoader and three display option sets: a generic photo placeholder and
 * default boy and girl avatars. Each set shows its placeholder when the URI is empty or loading
 * fails. All three cache in memory and on disk. Only the photo options reset the view before
 * loading, so a reused view does not keep its old picture while the new one loads.
 */
package com.belnevia.qac;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderManager {

    /**
     * The library's own global loader, exposed directly for callers to use with the option sets
     * below.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.qac_item_photo_default)
            .showImageOnFail(R.drawable.qac_item_photo_default)
            .showImageOnFail(R.drawable.qac_item_photo_default)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .resetViewBeforeLoading(true).build();
    public DisplayImageOptions displayHeadBoyOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.qac_com_ic_defaultavatar_boy)
            .showImageOnFail(R.drawable.qac_com_ic_defaultavatar_boy)
            .showImageOnFail(R.drawable.qac_com_ic_defaultavatar_boy)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();
    public DisplayImageOptions displayHeadGirlOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.qac_com_ic_defaultavatar_girl)
            .showImageOnFail(R.drawable.qac_com_ic_defaultavatar_girl)
            .showImageOnFail(R.drawable.qac_com_ic_defaultavatar_girl)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

    private static ImageLoaderManager imageLoaderManager;

    /**
     * Created lazily on first call; later calls return the same instance.
     */
    public static ImageLoaderManager getInstance() {
        if (null == imageLoaderManager)
            imageLoaderManager = new ImageLoaderManager();
        return imageLoaderManager;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private ImageLoaderManager() {}
}
