/*
 * Builds a Share for the article on screen and hands it, with the article, to the Weibo share
 * screen. It reads activity.article when tapped, so the article must already be loaded.
 */
package com.dravivex.cbmweibao.ui;

import android.view.View;

import com.dravivex.cbmweibao.entity.Share;

/**
 * Opens the Weibo share of the article: its title and link, with its picture.
 */
public class ArticleShareClickListener implements View.OnClickListener {
    final ArticleBodyActivity activity;

    public ArticleShareClickListener(ArticleBodyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Share share = new Share();
        share.setSource("article");
        share.setTarget("sinaweibo");
        share.setSubject(activity.article.getTitle());
        share.setShareLink(activity.article.getShareLink());
        // The body is the title, one space, then the link: a title "Expo news" and link L give
        // "Expo news L".
        share.setBody(activity.article.getTitle() + " " + activity.article.getShareLink());
        share.setImageUrl(activity.article.getImgUrl());
        ShareArticleToWeiboActivity.start(activity, activity.article, share);
    }
}
