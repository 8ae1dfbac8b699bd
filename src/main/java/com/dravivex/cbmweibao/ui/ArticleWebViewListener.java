package com.dravivex.cbmweibao.ui;

/**
 * A link tapped in an article opens in the browser screen instead of replacing the article.
 */
public class ArticleWebViewListener extends OpenInBrowserListener {

    public ArticleWebViewListener(ArticleBodyActivity activity) {
        super(activity);
    }
}
