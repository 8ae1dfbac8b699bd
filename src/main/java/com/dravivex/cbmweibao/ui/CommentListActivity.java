/*
 * Pages through the comments of one article or weibao item and lets the user add one. The article
 * id, the Article and an optional "commenttype" come from the intent in init; loadData sends the
 * id and the type with pageInfo, and the adapter also gets the Article. A RefreshEvent with the
 * COMMENT code resets pageInfo and reloads the list, and the comment button picks the writing
 * screen by commentType.
 */
package com.dravivex.cbmweibao.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorsavan.support.ui.adapter.BaseListAdapter;
import com.lorsavan.support.ui.base.ContentView;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.CommentListAdapter;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.Comment;
import com.dravivex.cbmweibao.entity.event.RefreshEvent;
import com.dravivex.cbmweibao.ui.base.BaseListActivity;

/**
 * 全部评论界面
 */

@ContentView(R.layout.activity_comment_list)
public class CommentListActivity extends BaseListActivity {
    /**
     * Taken from the "id" extra, which start fills with article.getArticleId(); it is 0 when the
     * extra is missing.
     */
    long articleId;
    Article article;
    /**
     * "news" for a weibao item's comments (from the older screens); an article's otherwise.
     */
    String commentType;

    /**
     * Puts no "commenttype", so a screen opened here has a null commentType and its comment button
     * goes to PostCommentActivity.
     */
    public static void start(Context context, Article article) {
        Intent i = new Intent(context, CommentListActivity.class);
        i.putExtra("id", article.getArticleId());
        i.putExtra("article", article);
        context.startActivity(i);
    }

    @Override
    protected void loadData() {
        apiClient.getComments(pageInfo, commentType, articleId, entityType(Comment.class));
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new CommentListAdapter(context, article);
    }

    @Override
    public void init() {
        super.init();
        articleId = getIntent().getLongExtra("id", 0L);
        article = (Article) getSerializableExtra("article");
        commentType = getIntent().getStringExtra("commenttype");
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("全部评论");
        emptyView.setIvNoDataTipRes(R.drawable.no_comment_bg);
        emptyView.setNoSelector();
        $(R.id.tv_comment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment:
                if ("news".equals(commentType)) {
                    // A weibao item's comment is written on the older reply screen, which posts on news.
                    Intent i = new Intent(context, ReplyCommentActivity.class);
                    i.putExtra("username", "");
                    // The weibao id is copied from this screen's own intent and is 0 when that
                    // extra was never set.
                    i.putExtra("weiboid", getIntent().getLongExtra("weiboid", 0L));
                    i.putExtra("commenttype", commentType);
                    i.putExtra("commentid", articleId);
                    startActivity(i);
                    break;
                }
                PostCommentActivity.start(context, article);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    public void onEvent(RefreshEvent event) {
        if (event.isCode(RefreshEvent.COMMENT)) {
            // pageInfo is reset before loadData so that the reload starts over instead of
            // continuing from the paging position the list had reached.
            pageInfo.initPage();
            loadData();
        }
    }

}
