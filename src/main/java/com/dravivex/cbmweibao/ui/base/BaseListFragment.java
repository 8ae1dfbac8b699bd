/*
 * Gives list fragments the same helpers as BaseFragment: ConfigDataManager in init, class-prefixed
 * cache keys, and page statistics on resume and pause. It also sets a default list header after
 * the base view setup.
 */
package com.dravivex.cbmweibao.ui.base;

import android.view.View;

import com.dravivex.cbmweibao.data.ConfigDataManager;
import com.dravivex.cbmweibao.stats.PageStatsHelper;

public abstract class BaseListFragment extends com.lorsavan.support.ui.base.BaseListFragment {

    public ConfigDataManager dataManager;

    @Override
    public void init() {
        super.init();
        dataManager = ConfigDataManager.getInstance(context);
    }

    /**
     * 获取缓存key
     */
    public String getCacheKey(String unique) {
        // For ExpoFragment, getCacheKey("expo_news") yields "ExpoFragment_expo_news".
        return getClass().getSimpleName() + "_" + unique;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        listView.setDefaultHeader();
    }

    @Override
    public void onPause() {
        super.onPause();
        PageStatsHelper.onPageEnd(context, getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        PageStatsHelper.onPageStart(context, getClass().getSimpleName());
    }
}
