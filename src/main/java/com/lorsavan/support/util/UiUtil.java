package com.lorsavan.support.util;

/**
 * Another name of {@link DisplayUtil}.
 */
public class UiUtil extends DisplayUtil {
}
