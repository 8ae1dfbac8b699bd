/*
 * Shows an article body in a web view, with a bottom bar for comments and likes, and title-bar
 * buttons that either share and collect or post a viewpoint. It starts either with a full Article
 * extra, which loads the page at once, or with only an id. In the id case, loadById is set and the
 * page waits for the article that loadArticle fetches. loadArticle runs in both cases. The
 * listener and callback classes receive this activity and reach back into its fields and methods.
 * refreshButtons reads article without a null check, so it needs a loaded article.
 */
package com.dravivex.cbmweibao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.lorsavan.support.ui.base.ContentLayout;
import com.lorsavan.support.widget.MWebView;
import com.lorsavan.support.widget.TitleBar;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.ui.base.BaseActivity;
import com.dravivex.cbmweibao.util.ShareGuideHelper;

import java.util.HashMap;

/**
 * 显示文章正文.
 */
@ContentLayout(R.layout.activity_article_body)
public class ArticleBodyActivity extends BaseActivity {

    /**
     * These headers are sent with every page load: keys carries the user key and std is a fixed
     * value.
     */
    HashMap<String, String> headers;
    TitleBar titleBar;
    MWebView webView;
    View bottomLayout;
    TextView commentNumView;
    TextView likeNumView;


    /**
     * 文章id
     */
    long articleId;
    /**
     * null until it arrives as an extra or is set from the fetched data.
     */
    Article article;
    /**
     * 只传入id时为true，文章加载完成后再显示正文.
     */
    boolean loadById = false;

    int shareIconRes;
    int collectIconRes;
    Drawable likeIcon;

    @Override
    protected void initView() {

        // The headers are built before loadArticleView, which passes them to loadUrl.
        headers = new HashMap<>();
        headers.put("keys", getUserKey());
        headers.put("std", "a4.2");

        article = (Article) getSerializableExtra("article");//从列表页传来的articleData
        //设置菜单
        titleBar = getTitleBar();
        titleBar.setTitle("文章正文");
        webView = $T(R.id.web);
        webView.setIsJumpOtherPage(true);

        webView.setWebViewClientListener(new ArticleWebViewListener(this));

        titleBar.setLeftButton(new ArticleBackClickListener(this));
        $(R.id.tv_comment);
        commentNumView = $(R.id.tv_comment_num);
        likeNumView = $(R.id.tv_like_num);

        bottomLayout = $T(R.id.ll_bottom);

        // With an article extra, the page loads now and articleId is taken from the article. With
        // only an id, articleId defaults to 0 when the extra is missing.
        if (objectNotNull(article)) {
            loadArticleView();
        } else {
            articleId = getIntent().getLongExtra("id", 0L);
            loadById = true;
        }

        // This runs in both branches. When an article was passed in, it fetches that same id
        // again.
        loadArticle(articleId);
    }

    /**
     * 加载文章
     *
     * @param articleId id
     */
    private void loadArticle(long articleId) {
        api.getArticle(articleId, new ArticleLoadCallback(this));
    }

    void loadArticleView() {
        if (!objectIsNull(article)) {
            String url = api.buildArticleUrl(article.getArticleId());
            com.lorsavan.support.log.LogUtil.log("article url is :" + url);
            webView.loadUrl(url, headers);
            articleId = article.getArticleId();
            // Viewpoint articles hide the comment and like bar; every other type shows it.
            if (article.getType() == Article.TYPE_VIEWPOINT) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    final void refreshButtons() {
        shareIconRes = R.drawable.bar_share;
        if (article.isFav()) {
            collectIconRes = R.drawable.bar_collect1;
        } else {
            collectIconRes = R.drawable.bar_collect0;
        }

        if (article.isLike()) {
            likeIcon = getResources().getDrawable(R.drawable.like1);
        } else {
            likeIcon = getResources().getDrawable(R.drawable.like0);
        }

        // setCompoundDrawables uses the drawable's bounds rather than its intrinsic size, so the
        // bounds must be set first or the icon would not appear.
        likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(),
                likeIcon.getMinimumHeight());
        likeNumView.setCompoundDrawables(likeIcon, null, null, null);

        // Viewpoints get a post button that passes the id narrowed to int; other types get the
        // share and collect buttons.
        if (article.getType() == Article.TYPE_VIEWPOINT) {
            //是观点，可发表观点
            titleBar.setRightButton("发表观点", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostViewpointActivity.start(context, (int) article.getArticleId());
                }
            });
        } else {
            titleBar.setRight2ImageButton(shareIconRes, collectIconRes,
                    shareClickListener, collectClickListener);
        }
        // The counts are formatted by getTipNum before display.
        commentNumView.setText(com.lorsavan.support.util.UiUtil.getTipNum(article.getCntComments()));
        likeNumView.setText(com.lorsavan.support.util.UiUtil.getTipNum(article.getCntLike()));

    }

    /**
     * These field initializers run at construction, before initView, and each listener holds this
     * activity.
     */
    View.OnClickListener shareClickListener = new ArticleShareClickListener(this);
    /**
     * 点击收藏/取消收藏.
     */
    View.OnClickListener collectClickListener = new ArticleCollectClickListener(this);

    /**
     * 添加收藏.
     */
    final void addCollection() {
        // Collecting uses article's id, while likeArticle uses the articleId field. The two match
        // once loadArticleView has run.
        api.addCollection(article.getArticleId(), new AddCollectionCallback(this));
    }

    /**
     * 删除收藏
     */
    final void delCollection() {
        api.delCollection(article.getArticleId(), new DelCollectionCallback(this));
    }

    /**
     * Like.
     */
    private void likeArticle() {
        api.like(articleId, new ArticleLikeCallback(this));
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web view's history and leaves the screen only when there is
        // none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_num:
                //查看评论
                CommentListActivity.start(context,article);
                break;
            case R.id.tv_like_num:
                //点赞
                if (!article.isLike()) {
                    likeArticle();
                } else {
                    ShareGuideHelper.showUnLikeToast(context);
                }
                break;
            case R.id.tv_comment:
                //回复
                PostCommentActivity.start(context, article);
                break;
        }
    }

    /**
     * Starting by id makes the activity wait for the fetched article before it shows the body.
     */
    public static void start(Context context, long articleId) {
        Intent intent = new Intent(context, ArticleBodyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("id", articleId);
        context.startActivity(intent);
    }

    public static void start(Context context, Article article) {
        Intent intent = new Intent(context, ArticleBodyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("article", article);
        context.startActivity(intent);
    }
}
