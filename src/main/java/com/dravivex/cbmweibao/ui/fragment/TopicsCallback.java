/*
 * Turns one page of topics into a flat list of articles for the find page. Each article is stamped
 * with its topic's id and title, and only a topic's first article is marked to show that title.
 * The total page count, the fragment's kept articles and the list view are then updated. On
 * failure the page counter is stepped back and the refresh indicator is stopped.
 */
package com.dravivex.cbmweibao.ui.fragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dravivex.cbmweibao.entity.Article;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of topics (data.list of topics, each with its articles) becomes one list of articles;
 * the first article of each topic carries the topic's title.
 */
public class TopicsCallback extends ResponseHandler {
    final FindFragment fragment;

    public TopicsCallback(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Response response) {
        List<Article> page = new ArrayList<>();
        JSONArray topics = response.getData().getJSONArray("list");
        // A missing list gives an empty page rather than an error.
        for (int i = 0; topics != null && i < topics.size(); i++) {
            JSONObject topic = topics.getJSONObject(i);
            List<Article> articles = topic.getJSONArray("articles").toJavaList(Article.class);
            for (int j = 0; j < articles.size(); j++) {
                Article article = articles.get(j);
                article.setTopicId(topic.getIntValue("id"));
                article.setTopicTitle(topic.getString("title"));
                // For example, a topic with three articles gives the flags true, false and false.
                article.setShowTopicTitle(j == 0);
                page.add(article);
            }
        }
        fragment.page.setTotalPage(response.getData().getIntValue("total_page"));
        // The first page replaces the kept articles, while later pages are appended to them.
        if (fragment.page.isFirst()) fragment.articles.clear();
        fragment.articles.addAll(page);
        fragment.listView.showData(page);
    }

    @Override
    public void onFailure(String msg) {
        fragment.page.previousPage();
        fragment.listView.onRefreshComplete();
    }
}
