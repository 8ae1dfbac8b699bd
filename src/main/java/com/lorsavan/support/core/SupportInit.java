/*
 * Keeps the application context for getContext and sets up the shared Universal Image Loader
 * instance to cache images in memory and on disc by default.
 */
package com.lorsavan.support.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts the support library: keeps the application context and sets up image loading.
 */
public class SupportInit {

    private static Context appContext;

    public static void init(Context context) {
        // getContext returns null until init has run.
        appContext = context.getApplicationContext();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).build();
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // A loader that is already set up is destroyed first, so the configuration built by this
        // call is the one used.
        if (loader.isInited()) loader.destroy();
        loader.init(
                new ImageLoaderConfiguration.Builder(appContext)
                        .defaultDisplayImageOptions(options).build());
    }

    public static Context getContext() {
        return appContext;
    }
}
