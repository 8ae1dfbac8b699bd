package com.dravivex.cbmweibao.ui;

import android.view.View;

/**
 * Adds the article to the favourites, or removes it when it is one already.
 */
public class ArticleCollectClickListener implements View.OnClickListener {
    final ArticleBodyActivity activity;

    public ArticleCollectClickListener(ArticleBodyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.article.isFav()) {
            activity.delCollection();
        } else {
            activity.addCollection();
        }
    }
}
