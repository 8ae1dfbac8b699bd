package com.dravivex.cbmweibao.adapter;

import android.content.Context;

/**
 * The topics of the find page: each topic's title heads its articles.
 */
public class TopicListAdapter extends ArticleListAdapter {

    public TopicListAdapter(Context context) {
        super(context);
    }
}
