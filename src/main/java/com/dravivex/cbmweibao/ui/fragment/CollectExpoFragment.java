/*
 * Lists the exhibitor companies the user saved for the cached expo. Like the agenda favourites, it
 * reloads from the initial page on every resume rather than at creation. A tapped company starts a
 * company-info request for that expo, handing the company and this fragment to
 * CompanyInfoCallback.
 */
package com.dravivex.cbmweibao.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.ui.adapter.BaseListAdapter;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.ExpoCompanyAdapter;
import com.dravivex.cbmweibao.entity.ExpoCompany;
import com.dravivex.cbmweibao.entity.ExpoData;
import com.dravivex.cbmweibao.ui.base.BaseListFragment;

public class CollectExpoFragment extends BaseListFragment {
    ExpoData expoData;

    @Override
    public void initView(View view) {
        String json = ConfigUtil
                .getConfigValue("expo_home_page_data");
        // Without cached homepage data, expoData stays null and loadData requests nothing.
        if (!TextUtils.isEmpty(json)) expoData = JsonUtil.parseObject(json, ExpoData.class);
        super.initView(view);
        listView.setIvNoDataTipRes(R.drawable.not_collect_expo);
    }

    @Override
    protected void loadData() {
        if (null != expoData) {
            dataManager.getFavExpoCompanyList(page, expoData.getExpoId(), createListCallback(ExpoCompany.class));
        }
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new ExpoCompanyAdapter(context);
    }

    @Override
    public void request() {
        // 数据在onResume中请求
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != page)
            page.initPage();
        super.request();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The click position is passed to the adapter unchanged, and the expo id comes from the
        // data parsed in initView.
        ExpoCompany expoCompany = (ExpoCompany) adapter.getItem(i);
        dataManager.getExpoCompanyInfo(expoData.getExpoId(), expoCompany.getId(),
                new CompanyInfoCallback(this, expoCompany));
    }

}
