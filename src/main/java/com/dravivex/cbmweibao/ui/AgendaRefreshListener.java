package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.widget.RefreshListView;

/**
 * Pulling the schedule down reloads its banner ads too.
 */
public class AgendaRefreshListener implements RefreshListView.OnRefreshListener {
    final AgendaListActivity activity;

    public AgendaRefreshListener(AgendaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadBanner();
    }
}
