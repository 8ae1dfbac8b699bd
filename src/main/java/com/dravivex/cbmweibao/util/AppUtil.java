/*
 * Checks whether a package is installed by asking PackageManager for its info.
 */
package com.dravivex.cbmweibao.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Which other apps (e.g. WeChat) are installed on the device.
 */
public class AppUtil {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * The lookup throws NameNotFoundException for a package that is not installed, and that
     * exception becomes false.
     */
    public static boolean isAppAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
