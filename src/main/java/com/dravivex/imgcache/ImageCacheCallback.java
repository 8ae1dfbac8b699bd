package com.dravivex.imgcache;

import android.graphics.Bitmap;

/**
 * Told on the main thread when a picture asked for has been loaded.
 */
public interface ImageCacheCallback {
    void refresh(String url, Bitmap bitmap);
}
