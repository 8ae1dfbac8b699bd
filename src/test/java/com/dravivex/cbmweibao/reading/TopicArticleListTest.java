/*
 * Checks a topic screen opened the way a push opens it, with an id and an empty title. The screen
 * must fetch the topic's title, list its 3 articles and request a banner for that topic. Tapping a
 * row opens the article screen with that row's Article.
 */
package com.dravivex.cbmweibao.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.ui.ArticleBodyActivity;
import com.dravivex.cbmweibao.ui.TopicArticleListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 10: a topic opened by push (no title) fetches its title, shows its banner and articles.
 */
public class TopicArticleListTest extends ReadingTestCase {

    @Test
    public void topicWithoutTitleFetchesItAndListsItsArticles() throws Exception {
        TopicArticleListActivity.start(host(), 301, "");
        TopicArticleListActivity topic = Robolectric.buildActivity(TopicArticleListActivity.class, nextStarted())
                .setup().get();
        // The title and the rows arrive from the server, so both are awaited together before going
        // on.
        waitFor(() -> topic.adapter.getCount() == 3 && topic.getTitleBar().getTitle().equals("年度行业专题"));
        waitForCall("ad/banner");
        // The banner request uses type 4 and names the topic id 301.
        assertTrue(server.calls.contains("GET ad/banner?type=4&topic_id=301"));

        // List position 1 maps to article 101.
        topic.onItemClick(null, null, 1, 0);
        Intent opened = nextStarted();
        assertEquals(ArticleBodyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, ((Article) opened.getSerializableExtra("article")).getArticleId());
    }
}
