/*
 * Lists one expo's news through the base list screen. init reads the expo id from the intent.
 * requestList asks for the current page of that expo's news with a callback that parses Article
 * rows. A tap passes the tapped article to the article screen.
 */
package com.dravivex.cbmweibao.expo;

import android.view.View;
import android.widget.AdapterView;

import com.dravivex.cbmweibao.adapter.ArticleListAdapter;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.ui.ArticleBodyActivity;
import com.dravivex.cbmweibao.ui.base.BaseListActivity;
import com.lorsavan.support.ui.adapter.BaseListAdapter;

/**
 * The news of one expo (extra "expo_news_id": the expo's id), paged; a tap opens the article.
 */
public class ExpoNewsActivity extends BaseListActivity {
    int expoId;

    @Override
    public void init() {
        super.init();
        // requestList sends this id with every page request; an intent without the extra leaves
        // whatever getIntExtra returns for a missing key.
        expoId = getIntExtra("expo_news_id");
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("展会资讯");
    }

    @Override
    protected void requestList() {
        apiClient.getExpoNews(expoId, page, createListCallback(Article.class));
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new ArticleListAdapter(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleBodyActivity.start(context, (Article) adapter.getItem(position));
    }
}
