/*
 * Answers the request that removes the article from the favourites. Success clears its flag,
 * redraws the buttons and shows a toast; failure shows the server's message and leaves the flag as
 * it was.
 */
package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * The article is no longer a favourite: the collect button shows it.
 */
public class DelCollectionCallback extends ResponseHandler {
    final ArticleBodyActivity activity;

    public DelCollectionCallback(ArticleBodyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response response) {
        activity.article.setFav(false);
        activity.refreshButtons();
        activity.showToast("已取消收藏");
    }

    @Override
    public void onFailure(String msg) {
        activity.showToast(msg);
    }
}
