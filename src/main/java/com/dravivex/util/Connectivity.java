package com.dravivex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state.
 */
public class Connectivity {

    static NetworkInfo active(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    /** "WiFi" on Wi-Fi, else the network's type name ("MOBILE"), or "" without a network. */
    public static String getConnectionMode(Context context) {
        NetworkInfo info = active(context);
        if (info == null) return "";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WiFi" : info.getTypeName();
    }
}
