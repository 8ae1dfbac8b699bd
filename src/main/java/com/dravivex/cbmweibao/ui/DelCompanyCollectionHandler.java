/*
 * Answers the request that removes the exhibitor from the favourites. Success clears the company's
 * flag before redrawing the title bar, so the button reads the new state; failure only shows a
 * toast.
 */
package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * The exhibitor is no longer a favourite: the favourite button shows it.
 */
public class DelCompanyCollectionHandler extends ResponseHandler {
    final ExpoBrowserActivity activity;

    public DelCompanyCollectionHandler(ExpoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response response) {
        activity.company.setIsFav(false);
        activity.updateShareButtons();
        activity.showToast("已取消收藏");
    }

    @Override
    public void onFailure(String msg) {
        activity.showToast(msg);
    }
}
