/*
 * Handles the add-favourite reply on the article screen. Success marks the article as a favourite,
 * redraws the buttons and shows a toast. Failure shows the message it was given.
 */
package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * The article is now a favourite: the collect button shows it.
 */
public class AddCollectionCallback extends ResponseHandler {
    final ArticleBodyActivity activity;

    public AddCollectionCallback(ArticleBodyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response response) {
        // Set before refreshButtons so the redraw sees the new favourite state.
        activity.article.setFav(true);
        activity.refreshButtons();
        activity.showToast("收藏成功");
    }

    @Override
    public void onFailure(String msg) {
        activity.showToast(msg);
    }
}
