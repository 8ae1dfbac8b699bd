package com.dravivex.imgcache;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The older screens' picture cache, over Universal Image Loader: get hands back a picture loaded
 * before (or null) and loads a missing one, telling the callback when it is there; the loader's
 * disc cache keeps the files.
 */
public class ImageCacheManager {
    private final Map<String, Bitmap> loaded = new HashMap<String, Bitmap>();

    public Bitmap get(String url, ImageCacheCallback callback) {
        Bitmap bitmap = loaded.get(url);
        if (bitmap == null) load(url, callback);
        return bitmap;
    }

    /** The picture at url, or meanwhile the smaller one at smallUrl if that is loaded. */
    public Bitmap get(String url, String smallUrl, ImageCacheCallback callback) {
        Bitmap bitmap = get(url, callback);
        return bitmap != null ? bitmap : loaded.get(smallUrl);
    }

    void load(String url, final ImageCacheCallback callback) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap == null) return;
                loaded.put(imageUri, bitmap);
                if (callback != null) callback.refresh(imageUri, bitmap);
            }
        });
    }

    /** The store of the picture files: this manager. */
    public ImageCacheManager getImageManager() {
        return this;
    }

    /** The local file a picture is (or would be) kept in. */
    public String lookFile(String url) {
        return ImageLoader.getInstance().getDiscCache().get(url).getAbsolutePath();
    }
}
