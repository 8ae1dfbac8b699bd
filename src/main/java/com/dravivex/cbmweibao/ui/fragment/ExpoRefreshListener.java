package com.dravivex.cbmweibao.ui.fragment;

import com.lorsavan.support.widget.RefreshListView;

/**
 * Pulling the list down reloads the banner ads too.
 */
public class ExpoRefreshListener implements RefreshListView.OnRefreshListener {
    final ExpoFragment fragment;

    public ExpoRefreshListener(ExpoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadBannerAd();
    }
}
