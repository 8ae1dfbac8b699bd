package com.lorsavan.support.log;

/**
 * Another name of {@link LogUtil}.
 */
public class Logger extends LogUtil {
}
