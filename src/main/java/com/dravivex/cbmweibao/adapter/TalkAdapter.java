/*
 * Reuses ArticleListAdapter's items and read tracking for viewpoint rows in their own layout,
 * adding the provider's read marks to the test. refresh only redraws, so a row turns grey after
 * hasRead or after a mark made elsewhere.
 */
package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.Author;
import com.lorsavan.support.image.ImageLoader;

/**
 * Viewpoint rows: the author with avatar, the title (grey once read) and the opening words.
 */
public class TalkAdapter extends ArticleListAdapter implements EBOAdapter {

    public TalkAdapter(Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    /** Read here or marked read by the older home screen. */
    @Override
    boolean isRead(Article article) {
        return super.isRead(article) || ArticleAdapter.marked(context, article.getArticleId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses item_talk and does not call the parent's getView, so topic headers never appear
        // here.
        if (convertView == null) convertView = inflater.inflate(R.layout.item_talk, parent, false);
        Article article = getItem(position);
        // Without an author the name falls back to the article's source, and no avatar load is
        // started.
        Author author = article.getAuthor();
        ((TextView) convertView.findViewById(R.id.tv_author)).setText(author == null ? article.getSource() : author.getDisplayName());
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        if (author != null) ImageLoader.loadImage(author.getAvatarUrl(), avatar);
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        title.setText(article.getTitle());
        // Grey when either read test in isRead holds.
        title.setTextColor(context.getResources().getColor(isRead(article) ? R.color.gray : R.color.text_color));
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(article.getContent());
        return convertView;
    }
}
