package com.lorsavan.support.db.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * The app's key/value settings. Every value is kept as text; an object other than a string,
 * number or boolean is kept as its JSON.
 */
public class ConfigUtil {

    private static SharedPreferences store;

    public static void init(Context context) {
        store = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * @return the stored text, or null when the key was never saved
     */
    public static String getConfigValue(String key) {
        return store.getString(key, null);
    }

    public static boolean getBooleanConfigValue(String key) {
        return Boolean.parseBoolean(getConfigValue(key));
    }

    /**
     * @return the stored number, or 0 when the key is unset or not a number
     */
    public static int getIntConfigValue(String key) {
        try {
            return Integer.parseInt(getConfigValue(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void save(String key, Object value) {
        String text;
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            text = value == null ? null : String.valueOf(value);
        } else {
            text = JSON.toJSONString(value);
        }
        store.edit().putString(key, text).apply();
    }

    public static boolean exist(String key) {
        return store.contains(key);
    }

    public static void delete(String key) {
        store.edit().remove(key).apply();
    }
}
