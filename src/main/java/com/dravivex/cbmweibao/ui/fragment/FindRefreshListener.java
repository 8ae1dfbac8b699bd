package com.dravivex.cbmweibao.ui.fragment;

import com.lorsavan.support.widget.RefreshListView;

/**
 * Pulling the list down reloads the line ad too.
 */
public class FindRefreshListener implements RefreshListView.OnRefreshListener {
    final FindFragment fragment;

    public FindRefreshListener(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadLineAd();
    }
}
