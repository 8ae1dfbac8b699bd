package com.dravivex.cbmweibao.config;

/**
 * Another name of {@link com.dravivex.cbmweibao.manager.ConfigManager}.
 */
public class ConfigManager extends com.dravivex.cbmweibao.manager.ConfigManager {
}
