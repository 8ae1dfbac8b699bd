/*
 * Fills in a topic screen's title from the server. data.article is parsed as an Article, and its
 * title is both kept in activity.topicTitle and shown as the screen title.
 */
package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.entity.Article;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * A topic opened without its title takes the title of the topic article (data.article).
 */
public class TopicArticleCallback extends ResponseHandler {
    final TopicArticleListActivity activity;

    public TopicArticleCallback(TopicArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response response) {
        // The article arrives as a JSON string under data.article and is parsed on its own.
        Article topic = JsonUtil.parseObject(response.getDataStr("article"), Article.class);
        activity.topicTitle = topic.getTitle();
        activity.setTitle(activity.topicTitle);
    }
}
