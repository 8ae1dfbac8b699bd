package com.lorsavan.support.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * Loads pictures from http or file:// addresses into views, through Universal Image Loader.
 */
public class ImageLoader {

    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    public static void loadImage(String uri, ImageView imageView) {
        loader().displayImage(uri, imageView);
    }

    public static void loadImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        loader().displayImage(uri, imageView, listener);
    }

    /**
     * Fetches a picture without showing it; the listener gets the bitmap.
     */
    public static void downLoadImage(String uri, ImageLoadingListener listener) {
        loader().loadImage(uri, listener);
    }

    public static void clearCache() {
        loader().clearMemoryCache();
        loader().clearDiscCache();
    }
}
