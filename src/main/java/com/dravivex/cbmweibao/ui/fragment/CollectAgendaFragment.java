/*
 * Lists the agenda items the user saved for the expo found in the cached homepage data. request()
 * is overridden to do nothing, so nothing loads at creation. Instead, onResume resets the paging
 * state and calls the base request every time the fragment resumes.
 */
package com.dravivex.cbmweibao.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.ui.adapter.BaseListAdapter;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.AgendaListAdapter;
import com.dravivex.cbmweibao.entity.Agenda;
import com.dravivex.cbmweibao.entity.ExpoData;
import com.dravivex.cbmweibao.ui.base.BaseListFragment;

public class CollectAgendaFragment extends BaseListFragment {
    ExpoData expoData;

    @Override
    public void initView(View view) {
        // The expo data is parsed before the base setup runs; with no cached data expoData stays
        // null and loadData skips the request.
        String json = ConfigUtil
                .getConfigValue("expo_home_page_data");
        if (!TextUtils.isEmpty(json))
            expoData = JsonUtil.parseObject(json, ExpoData.class);
        super.initView(view);
        listView.setNoSelector();
        listView.setIvNoDataTipRes(R.drawable.not_collect_agenda);
    }

    @Override
    protected void loadData() {
        if (null != expoData) {
            dataManager.getFavAgendaList(page, expoData.getExpoId(), createListCallback(Agenda.class));
        }
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new AgendaListAdapter(context, true);
    }

    @Override
    public void request() {
        // 数据在onResume中请求
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded against a null page; otherwise paging restarts from its initial state before the
        // fetch.
        if (null != page) page.initPage();
        super.request();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }
}
