package com.lorsavan.support.util;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /**
     * @return the folder under external storage, created when missing
     */
    public static String getStoragePath(String relative) {
        File dir = new File(Environment.getExternalStorageDirectory(), relative);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
