/*
 * Lists one author's articles through the base list screen. init reads the author id, requestList
 * fetches the current page for that author, and a tapped row opens that article.
 */
package com.dravivex.cbmweibao.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dravivex.cbmweibao.adapter.TalkAdapter;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.ui.base.BaseListActivity;
import com.lorsavan.support.ui.adapter.BaseListAdapter;

/**
 * An author's page (extra "autid"): the author's articles, paged; a tap opens one.
 */
public class AuthorActivity extends BaseListActivity {
    long authorId;

    @Override
    public void init() {
        super.init();
        // A missing extra gives id 0, which is still sent with each page request.
        authorId = getIntent().getLongExtra("autid", 0);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("作者");
    }

    @Override
    protected void requestList() {
        apiClient.getAuthorArticles(page, authorId, createListCallback(Article.class));
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new TalkAdapter(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows hold Article objects, because the list callback is built for that class.
        ArticleBodyActivity.start(context, (Article) adapter.getItem(position));
    }
}
