package com.dravivex.cbmweibao.ui;

import android.view.View;

/**
 * The title bar's back button closes the article at once.
 */
public class ArticleBackClickListener implements View.OnClickListener {
    final ArticleBodyActivity activity;

    public ArticleBackClickListener(ArticleBodyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
