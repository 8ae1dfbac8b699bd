package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.entity.ExpoCompany;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ListCallback;

/**
 * One page of exhibitor search results: the count of all hits goes above the list, the page
 * into it.
 */
public class CompanySearchHandler extends ListCallback<ExpoCompany> {
    final ECListActivity activity;

    public CompanySearchHandler(ECListActivity activity) {
        super(activity.listView, activity.pageInfo, ExpoCompany.class, null);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response response) {
        activity.resultCountView.setText("(共" + response.getData().getIntValue("total_item") + "家)");
        super.onSuccess(response);
    }
}
