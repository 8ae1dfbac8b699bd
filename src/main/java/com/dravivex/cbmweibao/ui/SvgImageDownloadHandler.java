/*
 * Handles the image loader's callbacks for the expo hall picture the activity asked to save. Every
 * callback except the start one closes the activity's loadingDialog, and only a completed load
 * writes a file.
 */
package com.dravivex.cbmweibao.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.lorsavan.support.util.StorageUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The expo hall picture arrived: it is saved as a PNG under cbmweibao/ on the storage, the
 * saving dialog closes and the user is told where it went.
 */
public class SvgImageDownloadHandler implements ImageLoadingListener {
    final ExpoBrowserActivity activity;

    public SvgImageDownloadHandler(ExpoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        activity.loadingDialog.dismiss();
        activity.showToast("保存失败");
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        activity.loadingDialog.dismiss();
        // The name carries the current time in milliseconds, as in expo_12345.png, so saves made
        // at different milliseconds get different files.
        File file = new File(StorageUtil.getStoragePath("cbmweibao"), "expo_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream even when compress throws. Any exception, such as a
        // missing cbmweibao directory making the open fail, ends in the same failure toast as a
        // failed load.
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality of 100 is ignored here, because PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            activity.showToast("已保存到" + file.getAbsolutePath());
        } catch (Exception e) {
            activity.showToast("保存失败");
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // A cancelled load closes the dialog without telling the user anything.
        activity.loadingDialog.dismiss();
    }
}
