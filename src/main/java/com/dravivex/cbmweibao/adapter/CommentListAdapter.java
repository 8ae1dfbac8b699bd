/*
 * Binds each Comment to a row and wires its 回复 button to open the comment screen for the same
 * article, passing the comment's id and author name so the post becomes a reply to that comment.
 */
package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.Comment;
import com.dravivex.cbmweibao.ui.PostCommentActivity;
import com.lorsavan.support.image.ImageLoader;
import com.lorsavan.support.ui.adapter.BaseListAdapter;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The comments of one article: avatar, name, text, time, and 回复 to answer a comment.
 */
public class CommentListAdapter extends BaseListAdapter<Comment> {
    /**
     * The article every comment in the list belongs to; each reply is posted against it.
     */
    final Article article;
    /**
     * One formatter per adapter, to the minute, with the China locale; a null creation time shows
     * an empty string instead.
     */
    final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public CommentListAdapter(Context context, Article article) {
        super(context);
        this.article = article;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = inflater.inflate(R.layout.item_comment, parent, false);
        final Comment comment = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(comment.getUserName());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(comment.getContent());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(
                comment.getCreatedDt() == null ? "" : timeFormat.format(comment.getCreatedDt()));
        ImageLoader.loadImage(comment.getAvtar(), (ImageView) convertView.findViewById(R.id.iv_avatar));
        // A new listener on each bind replaces the old one on recycled rows, so the tap always
        // refers to this row's comment.
        convertView.findViewById(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the comment's id makes the post a reply, following postComment's rule
                // that a non-zero comment id replies.
                PostCommentActivity.start(context, article, comment.getId(), comment.getUserName());
            }
        });
        return convertView;
    }
}
