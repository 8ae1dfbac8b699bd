package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.widget.RefreshListView;

/**
 * Pulling the topic list down reloads its banner ads too.
 */
public class TopicRefreshListener implements RefreshListView.OnRefreshListener {
    final TopicArticleListActivity activity;

    public TopicRefreshListener(TopicArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadTopicBannerAd();
    }
}
