package com.dravivex.util;

import android.content.Context;

import com.dravivex.cbmweibao.common.DirUtil;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes a crash's stack trace to log/crash.log in the app's storage, then lets the handler that
 * was there before deal with it.
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public UncaughtExceptionHandler(Context context) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            PrintWriter out = new PrintWriter(new FileWriter(DirUtil.getStoragePath(DirUtil.LOG_PATH) + "crash.log", true));
            ex.printStackTrace(out);
            out.close();
        } catch (Exception ignored) {
        }
        if (previous != null && previous != this) previous.uncaughtException(thread, ex);
    }
}
