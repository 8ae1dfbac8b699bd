package com.dravivex.cbmweibao.ui.fragment;

import com.lorsavan.support.widget.RefreshListView;

/**
 * Pulling the list down reloads the banner ads too.
 */
public class TalkRefreshListener implements RefreshListView.OnRefreshListener {
    final TalkFragment fragment;

    public TalkRefreshListener(TalkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadBannerAd();
    }
}
