/*
 * Checks the article screen against the stub server, opened either from a push intent that carries
 * only an id or from an intent that carries a full Article. open builds the activity and waits for
 * the favourite icon to show, which these tests take as the page being ready. openArticle puts a
 * server-side article into that intent. Each test signs in first so that requests carry the
 * "legacy-key-1" key. The tests then check the loaded page and its counts, which screens each
 * control starts, and that like and favourite state survive reopening the screen.
 */
package com.dravivex.cbmweibao.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.Share;
import com.dravivex.cbmweibao.ui.ArticleBodyActivity;
import com.dravivex.cbmweibao.ui.CommentListActivity;
import com.dravivex.cbmweibao.ui.PostCommentActivity;
import com.dravivex.cbmweibao.ui.ShareArticleToWeiboActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.Scanner;

/**
 * Job 8: the article page by article or by id, like, comment count, writing, share, favourite.
 */
public class ArticleBodyTest extends ReadingTestCase {

    /**
     * Setup alone does not finish the screen's loading, so every caller gets back an activity
     * whose title_right2 view is already shown.
     */
    ArticleBodyActivity open(Intent intent) throws Exception {
        ArticleBodyActivity a = Robolectric.buildActivity(ArticleBodyActivity.class, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.title_right2).isShown());
        return a;
    }

    ArticleBodyActivity openArticle(long id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleBodyActivity.class);
        intent.putExtra("article", article(id));
        return open(intent);
    }

    /**
     * Compares icons by the resource id the drawable was created from. Asserts can then use
     * R.drawable constants instead of comparing bitmaps.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pushedIdLoadsPageCountsAndOpensCommentsWritingAndShare() throws Exception {
        signIn();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ArticleBodyActivity.class);
        // The push path gets only an id and no Article, so the URL below must be built from id 101
        // plus the default font value 0.
        push.setAction("ACTION.CBM.PUSH.ARTICLE").putExtra("id", 101L);
        ArticleBodyActivity a = open(push);

        ShadowWebView web = shadowOf(((com.lorsavan.support.widget.MWebView) a.findViewById(R.id.web)).getWebView());
        assertEquals(server.baseUrl() + "article/page?id=101&font=0", web.getLastLoadedUrl());
        assertEquals("legacy-key-1", web.getLastAdditionalHttpHeaders().get("keys"));
        // Fetches the same URL outside the WebView. The "\\A" delimiter makes the whole response
        // one token, so the page body can be searched as a single string.
        String page = new Scanner(new URL(web.getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("母婴行业动态第1期"));
        assertEquals("2", text(a, R.id.tv_comment_num));

        // Each click is followed by nextStarted, which takes the started intents in order, so the
        // clicks and their checks must stay paired like this.
        a.findViewById(R.id.tv_comment_num).performClick();
        Intent comments = nextStarted();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(101L, comments.getLongExtra("id", 0));
        a.findViewById(R.id.tv_comment).performClick();
        assertEquals(PostCommentActivity.class.getName(), nextStarted().getComponent().getClassName());
        a.findViewById(R.id.title_right).performClick();
        Intent share = nextStarted();
        assertEquals(ShareArticleToWeiboActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(((Share) share.getSerializableExtra("share")).getBody().contains("article/page?id=101"));
    }

    @Test
    public void likeCountsOnceThenOnlyTells() throws Exception {
        signIn();
        final ArticleBodyActivity a = openArticle(102);
        assertEquals("3", text(a, R.id.tv_like_num));
        // The first tap takes the count from 3 to 4. The second tap only shows a toast, and the
        // server sees one like call. A freshly opened screen still reads 4, so the count comes
        // from the server and not from the old view.
        a.findViewById(R.id.tv_like_num).performClick();
        waitFor(() -> text(a, R.id.tv_like_num).equals("4"));
        a.findViewById(R.id.tv_like_num).performClick();
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, callCount("article/like"));
        assertEquals("4", text(openArticle(102), R.id.tv_like_num));
    }

    @Test
    public void favouriteTogglesOnTheServer() throws Exception {
        signIn();
        final ArticleBodyActivity a = openArticle(103);
        final ImageView collect = (ImageView) a.findViewById(R.id.title_right2);
        collect.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.bar_collect1, icon(collect));
        // Opening a second screen for the same article shows the filled icon, so the favourite
        // state was stored on the server.
        assertEquals(R.drawable.bar_collect1, icon((ImageView) openArticle(103).findViewById(R.id.title_right2)));
        collect.performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.bar_collect0, icon((ImageView) openArticle(103).findViewById(R.id.title_right2)));
    }
}
