/*
 * Shows the paged article list of one topic, identified by the id extra that start() puts into the
 * intent and init() reads back. initView sets the title from the title extra, or calls loadArticle
 * when that extra is empty. It then adds an ad header above the list and requests its banner.
 * Because the header occupies list position 0, clicks map to adapter items one position lower.
 */
package com.dravivex.cbmweibao.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lorsavan.support.log.LogUtil;
import com.lorsavan.support.ui.ViewFinder;
import com.lorsavan.support.ui.adapter.BaseListAdapter;
import com.lorsavan.support.util.ViewUtil;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.ArticleListAdapter;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.ui.base.BaseListActivity;
import com.dravivex.cbmweibao.ui.widget.ad.AdView;

public class TopicArticleListActivity extends BaseListActivity {
    int topicId;
    String topicTitle;
    AdView adView;

    /**
     * 加载横幅广告
     */
    final void loadTopicBannerAd() {
        apiClient.getTopicBannerAd(4, topicId, new TopicBannerAdCallback(this));
    }

    private void loadArticle() {
        apiClient.getArticle(topicId, new TopicArticleCallback(this));
    }

    /**
     * Callers pass both extras; a null or empty title makes initView call loadArticle rather than
     * setTitle.
     */
    public static void start(Context context, int id, String topicTitle) {
        Intent intent = new Intent(context, TopicArticleListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", topicTitle);
        context.startActivity(intent);
    }

    @Override
    protected void requestList() {
        // The page object kept by the base class selects which page of topicId is fetched, and the
        // list callback is told to expect Article items.
        apiClient.getTopicArticles(page, topicId, createListCallback(Article.class));
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new ArticleListAdapter(context, true);
    }

    @Override
    public void init() {
        super.init();
        topicId = getIntExtra("id");
        topicTitle = (String) getSerializableExtra("title");
    }

    @Override
    public void initView() {
        super.initView();
        LogUtil.log("title is :" + topicTitle);
        if (TextUtils.isEmpty(topicTitle))
            loadArticle();
        else
            setTitle(topicTitle);

        View adHeader = inflate(R.layout.list_header_ad);
        adView = ViewFinder.$T(adHeader, R.id.ad_view);
        adView.setBannerAdHeight(ViewUtil
                .getBannerAdHeight(context));
        listView.addHeaderView(adHeader);
        listView.setRefresh(new TopicRefreshListener(this));
        loadTopicBannerAd();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the ad header; for example, a click at position 3 marks and opens adapter
        // item 2. Articles of type 4 are marked read but not opened.
        if (position != 0) {
            ((ArticleListAdapter) adapter).hasRead(position - 1);
            Article article = (Article) adapter.getItem(
                    position - 1);
            if (article.getType() != 4)
                ArticleBodyActivity.start(context, article);
        }
    }

}
