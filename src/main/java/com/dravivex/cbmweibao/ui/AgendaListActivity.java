/*
 * Lists the agenda of the exposition cached in ConfigStore, either as top-level items or, when
 * started with a childId extra, as the children of one item. The presence of childId decides the
 * request, the adapter flag, the refresh listener and whether an ad banner header is added.
 * Clicking an item that has a child schedule starts a new instance for that item's id, so nested
 * levels stack as separate activities. expoData is parsed before super.initView(), and loadData
 * sends nothing while it is null.
 */
package com.dravivex.cbmweibao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lorsavan.support.ui.ViewHelper;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.AgendaListAdapter;
import com.dravivex.cbmweibao.entity.Agenda;
import com.dravivex.cbmweibao.entity.ExpoData;
import com.dravivex.cbmweibao.ui.base.BaseListActivity;
import com.dravivex.cbmweibao.ui.widget.ad.Ad;
import com.dravivex.cbmweibao.ui.widget.ad.AdView;

import java.util.List;

public class AgendaListActivity extends BaseListActivity {

    AdView adView;
    ExpoData expoData;

    /**
     * start from child id
     *
     * @param context  ctx
     * @param childId  child
     */
    public static void start(Context context, int childId) {
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        Intent intent = new Intent(context, AgendaListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("childId", childId);
        context.startActivity(intent);
    }

    @Override
    protected void loadData() {
        // Without cached exposition data, no request is sent and the list stays empty.
        if (expoData != null) {
            if (getIntent().hasExtra("childId")) {
                com.lorsavan.support.log.LogUtil.log("childId=" + getIntExtra("childId"));
                // page comes from the base list class, so refresh and load-more reuse this method.
                apiClient.getAgendaChildList(page, expoData.getExpoId(),
                        getIntExtra("childId"),
                        getListType(Agenda.class));
            } else {
                apiClient.getAgendaList(page, expoData.getExpoId(), getListType(Agenda.class));
            }

        }
    }

    @Override
    protected com.lorsavan.support.ui.adapter.BaseListAdapter createAdapter() {
        if (getIntent().hasExtra("childId")) {
            // The true flag marks the adapter as showing a child list.
            return new AgendaListAdapter(context, true);
        }
        return new AgendaListAdapter(context);
    }

    @Override
    public void initView() {
        setTitle("活动日程");

        // The exposition data is read from a cached JSON string; if the string is empty, expoData
        // stays null.
        String expoDataStr = com.lorsavan.support.db.config.ConfigStore.getConfigValue("expo_home_page_data");
        if (!TextUtils.isEmpty(expoDataStr)) {
            expoData = com.lorsavan.support.entity.JsonUtil.parseObject(expoDataStr, ExpoData.class);
        }

        super.initView();
        listView.setNoDivider();

        if (getIntent().hasExtra("childId")) {
            listView.setRefresh(new AgendaChildRefreshListener(this));
        } else {
            // The ad header exists only at the top level. adView stays null in child lists, and
            // onItemClick relies on that.
            View headerView = inflate(R.layout.list_header_ad);
            adView = ViewHelper.$T(headerView, R.id.ad_view);
            adView.setBannerAdHeight(com.lorsavan.support.util.UiUtil.getBannerAdHeight(context));
            listView.addHeaderView(headerView);
            // Cached ads are shown at once, and loadBanner then requests fresh ones.
            String adsJson = com.lorsavan.support.db.config.ConfigStore.getConfigValue("ads_agenda");
            if (!TextUtils.isEmpty(adsJson)) {
                com.lorsavan.support.entity.Response responseObject =
                        com.lorsavan.support.entity.JsonUtil.parseObject(adsJson, com.lorsavan.support.entity.Response.class);
                // Ads are applied only when the adlist array parses to at least one item.
                List<Ad> ads = com.lorsavan.support.entity.JsonUtil.parseArray(responseObject.getDataStr("adlist"), Ad.class);
                if (ads != null && ads.size() > 0) adView.setAds(ads);
            }

            listView.setRefresh(new AgendaRefreshListener(this));
            loadBanner();
        }

    }

    final void loadBanner() {
        apiClient.getBannerAd(40, new AgendaBannerCallback(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the ad header (top level only), position 0 opens nothing and items are read at
        // position - 1; child lists have no header.
        if (adView != null && position == 0) return;
        Agenda agenda = (Agenda) adapter.getItem(adView != null ? position - 1 : position);
        // Only items with a child schedule navigate. For example, with the header present, a tap
        // at position 3 reads item 2 and opens it only if that item has children.
        if (agenda != null && agenda.isHasChildSchedule()) {
            AgendaListActivity.start(context, agenda.getId());
        }

    }
}
