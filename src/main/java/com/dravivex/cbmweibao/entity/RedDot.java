package com.dravivex.cbmweibao.entity;

import com.lorsavan.support.db.config.ConfigUtil;

/**
 * The "something new" dots: the server tells which are on, the user clears one by opening it.
 */
public class RedDot {

    private static String key(String name) {
        return "red_dot_" + name;
    }

    public static boolean hasRedDot(String name) {
        return ConfigUtil.getBooleanConfigValue(key(name));
    }

    public static void setRedDot(String name, boolean on) {
        ConfigUtil.save(key(name), on);
    }

    public static void setHasReadRedDot(String name) {
        setRedDot(name, false);
    }
}
