package com.lorsavan.support.db.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last answer of a request under a cache key, so a list can show it before the fresh
 * one arrives or while the network is down.
 */
public class CacheDb {

    private static SharedPreferences store;

    public static void init(Context context) {
        store = context.getApplicationContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        return store.getString(key, null);
    }

    public static void save(String key, String value) {
        store.edit().putString(key, value).apply();
    }
}
