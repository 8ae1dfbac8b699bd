package com.dravivex.cbmweibao.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Once the start picture shows, the countdown starts and a tap on the picture opens the ad;
 * a picture that cannot load leads straight to the main screen.
 */
public class AdImageLoadHandler extends SimpleImageLoadingListener {
    final FullScreenAdActivity activity;

    public AdImageLoadHandler(FullScreenAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        view.setOnClickListener(activity);
        activity.handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        activity.startMainWithPush();
    }
}
