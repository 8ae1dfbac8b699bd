package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dravivex.cbmweibao.db.CBMWeibao;
import com.dravivex.cbmweibao.entity.Article;

/**
 * The older home screen's article rows; an article counts as read once it has a read mark in
 * the CBMWeibao provider.
 */
public class ArticleAdapter extends ArticleListAdapter implements EBOAdapter {

    public ArticleAdapter(Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    boolean isRead(Article article) {
        return super.isRead(article) || marked(context, article.getArticleId());
    }

    /** Whether the article has a read mark. */
    static boolean marked(Context context, long articleId) {
        Cursor c = context.getContentResolver().query(CBMWeibao.Markread.CONTENT_URI, null,
                CBMWeibao.Markread._ID + " = ?", new String[]{String.valueOf(articleId)}, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }
}
