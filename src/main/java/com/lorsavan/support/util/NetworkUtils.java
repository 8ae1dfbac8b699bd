package com.lorsavan.support.util;

/**
 * Another name of {@link NetworkUtil}.
 */
public class NetworkUtils extends NetworkUtil {
}
