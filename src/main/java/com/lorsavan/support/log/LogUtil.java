/*
 * Thin wrappers over android.util.Log that turn each message into text with String.valueOf first,
 * so a null message logs as "null".
 */
package com.lorsavan.support.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "cbm";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
