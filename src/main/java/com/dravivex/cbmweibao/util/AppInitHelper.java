package com.dravivex.cbmweibao.util;

import android.app.Application;

import com.lorsavan.support.util.ActivityUtil;

/**
 * The app's own start-up work.
 */
public class AppInitHelper {

    public static void init(Application app) {
        ActivityUtil.watch(app);
    }
}
