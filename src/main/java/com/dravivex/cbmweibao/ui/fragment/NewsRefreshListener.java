package com.dravivex.cbmweibao.ui.fragment;

import com.lorsavan.support.widget.RefreshListView;

/**
 * Pulling the list down reloads the banner ads too.
 */
public class NewsRefreshListener implements RefreshListView.OnRefreshListener {
    final NewsFragment fragment;

    public NewsRefreshListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadBannerAd();
    }
}
