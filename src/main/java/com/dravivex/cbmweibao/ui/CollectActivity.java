/*
 * Lists the user's collected articles with ArticleListAdapter, loading each page through
 * apiClient.getCollectArticle with the shared pageInfo; tapping a row opens that article in
 * ArticleBodyActivity.
 */
package com.dravivex.cbmweibao.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lorsavan.support.ui.adapter.BaseListAdapter;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.ArticleListAdapter;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.ui.base.BaseListActivity;

/**
 * 我的收藏界面
 */
public class CollectActivity extends BaseListActivity {
    @Override
    protected void loadData() {
        apiClient.getCollectArticle(pageInfo, entityType(Article.class));
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new ArticleListAdapter(context);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("我的收藏");
        emptyView.setIvNoDataTipRes(R.drawable.collection_guide);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds Articles because loadData requests them with
        // entityType(Article.class), so this cast holds.
        Article article = (Article) adapter.getItem(position);
        ArticleBodyActivity.start(context, article);
    }
}
