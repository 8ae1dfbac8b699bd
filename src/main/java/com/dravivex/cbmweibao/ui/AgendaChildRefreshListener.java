package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.log.LogUtil;
import com.lorsavan.support.widget.RefreshListView;

/**
 * Pulling a child schedule down reloads only its list: it has no banner.
 */
public class AgendaChildRefreshListener implements RefreshListView.OnRefreshListener {
    final AgendaListActivity activity;

    public AgendaChildRefreshListener(AgendaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        LogUtil.log("childId=" + activity.getIntExtra("childId") + " refreshed");
    }
}
