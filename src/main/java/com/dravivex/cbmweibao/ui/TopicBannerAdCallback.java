package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.ui.widget.ad.AdListCallback;

/**
 * The banner ads of one topic go into its list header.
 */
public class TopicBannerAdCallback extends AdListCallback {

    public TopicBannerAdCallback(TopicArticleListActivity activity) {
        super(activity.adView, null);
    }
}
