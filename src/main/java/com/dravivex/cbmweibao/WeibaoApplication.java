package com.dravivex.cbmweibao;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dravivex.imgcache.ImageCacheManager;

/**
 * The older screens' application state, set up when the app starts: the preference stores
 * (settings and account; new-content flags; expo item flags; push), the context and the picture
 * cache.
 */
public class WeibaoApplication extends Application {
    public static Context mContext;
    public static SharedPreferences mDefaultPref;
    public static SharedPreferences mCheckUpdatePref;
    public static SharedPreferences mExpoCheckUpdatePref;
    public static SharedPreferences mPushPref;
    public static ImageCacheManager mImageCacheManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mDefaultPref = PreferenceManager.getDefaultSharedPreferences(this);
        mCheckUpdatePref = getSharedPreferences("checkupdate", MODE_PRIVATE);
        mExpoCheckUpdatePref = getSharedPreferences("expocheckupdate", MODE_PRIVATE);
        mPushPref = getSharedPreferences("push_service_preference", MODE_PRIVATE);
        mImageCacheManager = new ImageCacheManager();
    }

    /** Lists load their next page by themselves when scrolled to their end. */
    public boolean isAutoLoadMore() {
        return true;
    }
}
