package com.lorsavan.support.db.config;

/**
 * Another name of {@link ConfigUtil}, over the same store.
 */
public class ConfigDb extends ConfigUtil {
}
