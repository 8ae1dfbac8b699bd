package com.dravivex.cbmweibao.ui.fragment;

import com.dravivex.cbmweibao.ui.widget.ad.AdListCallback;

/**
 * Fresh banner ads of the news page, kept under "ads_news".
 */
public class NewsAdCallback extends AdListCallback {

    public NewsAdCallback(NewsFragment fragment) {
        super(fragment.adView, "ads_news");
    }
}
