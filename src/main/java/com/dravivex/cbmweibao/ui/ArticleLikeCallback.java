package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * The like was counted: the like button shows it with the new count (data.cnt_like).
 */
public class ArticleLikeCallback extends ResponseHandler {
    final ArticleBodyActivity activity;

    public ArticleLikeCallback(ArticleBodyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response response) {
        activity.article.setIsLike(true);
        activity.article.setCntLike(response.getData().getIntValue("cnt_like"));
        activity.refreshButtons();
    }

    @Override
    public void onFailure(String msg) {
        activity.showToast(msg);
    }
}
