/*
 * Checks that accept null. A null list counts as empty, and strings go through TextUtils.isEmpty,
 * so both null and "" count as empty.
 */
package com.lorsavan.support.util;

import android.text.TextUtils;

import java.util.List;

public class CollectionUtils {

    public static boolean listIsEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean listNotEmpty(List<?> list) {
        return !listIsEmpty(list);
    }

    public static boolean strIsEmpty(String s) {
        // Text made only of spaces is not empty here.
        return TextUtils.isEmpty(s);
    }

    public static boolean strNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean objectIsNull(Object o) {
        return o == null;
    }

    public static boolean objectNotNull(Object o) {
        return o != null;
    }
}
