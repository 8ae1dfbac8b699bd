package com.dravivex.cbmweibao.stats;

/**
 * Another name of {@link com.dravivex.cbmweibao.util.PageStatsHelper}.
 */
public class PageStatsHelper extends com.dravivex.cbmweibao.util.PageStatsHelper {
}
