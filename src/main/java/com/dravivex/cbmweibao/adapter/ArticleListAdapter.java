/*
 * Draws article rows and keeps a read mark that outlives the list. hasRead sets the item's flag
 * and stores a "read_<id>" entry in CacheDb, and isRead accepts either one, so an article read
 * once stays grey after the list is reloaded. Subclasses widen isRead and reuse hasRead and the
 * redraw.
 */
package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.Article;
import com.lorsavan.support.db.cache.CacheDb;
import com.lorsavan.support.image.ImageLoader;
import com.lorsavan.support.ui.adapter.BaseListAdapter;

/**
 * Article rows: picture, title (grey once read), source and date, and the topic title above
 * the first article of a topic unless hideTopic is set.
 */
public class ArticleListAdapter extends BaseListAdapter<Article> {
    /**
     * Fixed at construction; when true the topic header stays hidden even for articles that ask
     * for it.
     */
    final boolean hideTopic;

    public ArticleListAdapter(Context context) {
        this(context, false);
    }

    public ArticleListAdapter(Context context, boolean hideTopic) {
        super(context);
        this.hideTopic = hideTopic;
    }

    /**
     * Marks the article at position as read, for good.
     */
    public void hasRead(int position) {
        Article article = getItem(position);
        article.setHasRead(true);
        // The key is the one isRead looks up: article 42 is stored as "read_42".
        CacheDb.save("read_" + article.getArticleId(), "1");
        // Redraws so the title turns grey at once.
        notifyDataSetChanged();
    }

    boolean isRead(Article article) {
        // Either the item's own flag or any cached value counts; only a missing entry (null) means
        // unread.
        return article.isHasRead() || CacheDb.get("read_" + article.getArticleId()) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = inflater.inflate(R.layout.item_article, parent, false);
        Article article = getItem(position);
        TextView topic = (TextView) convertView.findViewById(R.id.tv_topic);
        boolean showTopic = !hideTopic && article.isShowTopicTitle();
        // The text is set below even when the header is hidden, so a recycled row never shows
        // another article's topic.
        topic.setVisibility(showTopic ? View.VISIBLE : View.GONE);
        topic.setText(article.getTopicTitle());
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        title.setText(article.getTitle());
        title.setTextColor(context.getResources().getColor(isRead(article) ? R.color.gray : R.color.text_color));
        // Nulls become empty and trim drops the two spaces when one side is missing: a null source
        // with a date shows the date alone.
        String source = article.getSource() == null ? "" : article.getSource();
        String date = article.getDisplayDate() == null ? "" : article.getDisplayDate();
        ((TextView) convertView.findViewById(R.id.tv_source)).setText((source + "  " + date).trim());
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_img);
        // Rows without a picture hide the image with GONE, and no load is started for them.
        image.setVisibility(TextUtils.isEmpty(article.getImgUrl()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(article.getImgUrl())) ImageLoader.loadImage(article.getImgUrl(), image);
        return convertView;
    }
}
