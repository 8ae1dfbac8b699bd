/*
 * Answers the request that marks the shown exhibitor as a favourite. On success it sets the
 * company's flag, redraws the title bar and shows a toast; on failure it shows the server's
 * message.
 */
package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * The exhibitor is now a favourite: the favourite button shows it.
 */
public class AddCompanyCollectionHandler extends ResponseHandler {
    final ExpoBrowserActivity activity;

    public AddCompanyCollectionHandler(ExpoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response response) {
        activity.company.setIsFav(true);
        activity.updateShareButtons();
        activity.showToast("收藏成功");
    }

    @Override
    public void onFailure(String msg) {
        activity.showToast(msg);
    }
}
