package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.entity.Article;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * The fresh article (data.article) replaces the one the screen had; with only an id, its page is
 * loaded now. Then the buttons and counts are drawn from it.
 */
public class ArticleLoadCallback extends ResponseHandler {
    final ArticleBodyActivity activity;

    public ArticleLoadCallback(ArticleBodyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response response) {
        activity.article = JsonUtil.parseObject(response.getDataStr("article"), Article.class);
        if (activity.loadById) activity.loadArticleView();
        activity.refreshButtons();
    }

    @Override
    public void onFailure(String msg) {
        activity.showToast(msg);
    }
}
