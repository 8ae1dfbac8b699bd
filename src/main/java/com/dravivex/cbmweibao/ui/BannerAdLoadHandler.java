package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.ui.widget.ad.AdListCallback;

/**
 * Fresh banner ads of the browser's strip, kept under "ads_traff" (type 41) or "ads_intro"
 * (type 42), where the strip finds them next time; other types are not kept.
 */
public class BannerAdLoadHandler extends AdListCallback {

    public BannerAdLoadHandler(BrowserActivity activity) {
        super(activity.adView, cacheKey(activity.bannerType));
    }

    static String cacheKey(int bannerType) {
        if (bannerType == 41) return "ads_traff";
        if (bannerType == 42) return "ads_intro";
        return null;
    }
}
