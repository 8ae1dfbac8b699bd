package com.dravivex.cbmweibao.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;

/**
 * The search key of the exhibitor list: searches again in place (within the screen's category,
 * if it has one), from the first page. An empty keyword is refused.
 */
public class CompanySearchActionListener implements TextView.OnEditorActionListener {
    final ECListActivity activity;

    public CompanySearchActionListener(ECListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
        String keyword = activity.getInputString(activity.searchEdit);
        if (TextUtils.isEmpty(keyword)) {
            activity.showToast("请输入搜索关键字");
            return true;
        }
        activity.keyword = keyword;
        activity.isSearch = true;
        activity.resultCountView.setVisibility(View.VISIBLE);
        activity.emptyView.setIvNoDataTipRes(R.drawable.no_data_search);
        activity.pageInfo.initPage();
        activity.request();
        return true;
    }
}
