package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.widget.MWebView;

/**
 * A link tapped in an article opens in the browser screen instead of replacing the article.
 */
public class ArticleWebViewListener implements MWebView.WebViewClientListener {
    final ArticleBodyActivity activity;

    public ArticleWebViewListener(ArticleBodyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJumpOtherPage(String url) {
        BrowserActivity.start(activity, url);
    }

    @Override
    public void onPageFinished(String url) {
    }
}
