/*
 * Lists the expo categories using the homepage data cached under expo_home_page_data; if nothing
 * is cached, the list gets no adapter. Tapping the rl_head_all row calls ECListActivity.startAll
 * with the cached expo id, or requests the homepage through TypeHomepageCallback when the cache is
 * still empty.
 */
package com.dravivex.cbmweibao.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.ui.base.ContentView;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.ExpoTypeAdapter;
import com.dravivex.cbmweibao.entity.ExpoData;
import com.dravivex.cbmweibao.ui.base.BaseActivity;

@ContentView(R.layout.activity_type)
public class TypeActivity extends BaseActivity {
    RelativeLayout headAllLayout;
    ListView expoTypeList;

    /**
     * 加载首页信息
     */
    private void loadHomepage() {
        apiClient.getHomepage(new TypeHomepageCallback(this));

    }

    @Override
    protected void initView() {
        setTitle("全部分类");
        headAllLayout = $(R.id.rl_head_all);
        expoTypeList = $(R.id.lv_expo_type);
        String json = ConfigUtil.getConfigValue("expo_home_page_data");
        if (!TextUtils.isEmpty(json)) {
            ExpoData expoData = JsonUtil.parseObject(json, ExpoData.class);
            expoTypeList.setAdapter(new ExpoTypeAdapter(context, expoData.getExpoCategoryList().getList()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_head_all:
                // The cache is read again on each tap rather than kept from initView, so data
                // stored after the screen opened is picked up.
                String json = ConfigUtil.getConfigValue("expo_home_page_data");
                if (!TextUtils.isEmpty(json)) {
                    ExpoData expoData = JsonUtil.parseObject(json, ExpoData.class);
                    ECListActivity.startAll(context, expoData.getExpoId());
                } else {
                    loadHomepage();
                }
                break;
            default:
                break;
        }
    }
}
