/*
 * Times page views in memory. onPageStart stamps a start time for a page name, and onPageEnd logs
 * the milliseconds since then, so the two calls are meant to come in pairs.
 */
package com.dravivex.cbmweibao.util;

import android.content.Context;

import com.lorsavan.support.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Page statistics: how long each page was in view, and logins, written to the log.
 */
public class PageStatsHelper {
    /**
     * Keyed by page name; a second start for the same name overwrites the earlier time.
     */
    private static final Map<String, Long> STARTED = new HashMap<>();

    public static void init(Context context) {
        STARTED.clear();
    }

    public static void onPageStart(Context context, String page) {
        STARTED.put(page, System.currentTimeMillis());
    }

    public static void onPageEnd(Context context, String page) {
        // Because the entry is removed here, an end with no start, or a repeated end, logs
        // nothing.
        Long start = STARTED.remove(page);
        if (start != null) LogUtil.log("page " + page + " viewed " + (System.currentTimeMillis() - start) + " ms");
    }

    public static void onLogin(Context context) {
        LogUtil.log("login");
    }
}
