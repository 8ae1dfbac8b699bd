package com.dravivex.cbmweibao.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dravivex.cbmweibao.entity.ExpoData;
import com.lorsavan.support.entity.JsonUtil;

/**
 * The search key of the exhibitor directory: searches all categories of the expo named in the
 * cached expo home data (expo 0 when there is none). An empty keyword is refused.
 */
public class ExpoCategorySearchActionListener implements TextView.OnEditorActionListener {
    final ExpoCompanyTypeActivity activity;
    final String expoDataJson;

    public ExpoCategorySearchActionListener(ExpoCompanyTypeActivity activity, String expoDataJson) {
        this.activity = activity;
        this.expoDataJson = expoDataJson;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
        String keyword = activity.getInputString(activity.searchEdit);
        if (TextUtils.isEmpty(keyword)) {
            activity.showToast("请输入搜索关键字");
            return true;
        }
        ExpoData data = TextUtils.isEmpty(expoDataJson) ? null : JsonUtil.parseObject(expoDataJson, ExpoData.class);
        ECListActivity.startBySearch(activity, data == null ? 0 : data.getExpoId(), -1, keyword);
        return true;
    }
}
