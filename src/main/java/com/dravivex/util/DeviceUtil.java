/*
 * Reads the screen width in pixels from the given context's resources each time it is asked.
 */
package com.dravivex.util;

import android.content.Context;

/**
 * Facts about the device's screen.
 */
public class DeviceUtil {
    private final Context context;

    public DeviceUtil(Context context) {
        this.context = context;
    }

    public int getDisplayWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
