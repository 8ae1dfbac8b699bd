package com.dravivex.cbmweibao.ui.fragment;

import com.dravivex.cbmweibao.ui.widget.ad.AdListCallback;

/**
 * Fresh banner ads of the expo page, kept under "ads_expo".
 */
public class BannerAdCallback extends AdListCallback {

    public BannerAdCallback(ExpoFragment fragment) {
        super(fragment.adView, "ads_expo");
    }
}
