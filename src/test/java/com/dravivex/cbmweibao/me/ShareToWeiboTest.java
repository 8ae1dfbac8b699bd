/*
 * Drives the share-to-Weibo screen, with an article title and a prepared share body passed in as
 * extras. A user without a Weibo token is sent to the bind screen, and nothing is posted. A user
 * whose token is set both in the stub server's user record and in local config has the typed
 * comment joined to the share body, and the result is stored on the server as a Weibo post.
 */
package com.dravivex.cbmweibao.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.Share;
import com.dravivex.cbmweibao.ui.BindActivity;
import com.dravivex.cbmweibao.ui.ShareArticleToWeiboActivity;
import com.lorsavan.support.db.config.ConfigUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 25: share to Weibo with a comment; an unbound user is sent to bind first.
 */
public class ShareToWeiboTest extends MeTestCase {

    /**
     * The article and the share both ride in the intent as extras. The title is what the screen's
     * title view shows, and the share body is what the posted text ends with.
     */
    ShareArticleToWeiboActivity openShare() {
        Article article = new Article();
        article.setTitle("母婴市场新趋势");
        Share share = new Share();
        share.setBody("母婴市场新趋势 http://a/1");
        return open(ShareArticleToWeiboActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShareArticleToWeiboActivity.class).putExtra("article", article).putExtra("share", share));
    }

    @Test
    public void unboundUserIsSentToBind() throws Exception {
        guest();
        ShareArticleToWeiboActivity screen = openShare();
        clickTitleRight(screen);
        assertEquals(BindActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Both halves matter: the screen must stay open behind the bind screen, and the server's
        // call log must hold no Weibo share call.
        assertTrue(!screen.isFinishing() && !server.calls.toString().contains("sns/weibo/share"));
    }

    @Test
    public void boundUserSharesCommentAndBody() throws Exception {
        loginAsOldUser();
        server.data.getJSONObject("users").getJSONObject("legacy-key-1").put("weibo_token", "tok");
        // The token is set in both places, the server's user record and the local config, before
        // the screen opens.
        ConfigUtil.save("weibo_token", "tok");
        ShareArticleToWeiboActivity screen = openShare();
        assertEquals("母婴市场新趋势", text(screen, R.id.tv_article_title));
        ((EditText) screen.findViewById(R.id.et_comment)).setText("值得一读");
        // This counter counts up: four typed characters show 4, unlike the reply and share-edit
        // screens, which count down from a limit.
        assertEquals("4", text(screen, R.id.tv_words_count));
        clickTitleRight(screen);
        waitFor(screen::isFinishing);
        // The posted text is the comment, then //, then the share body.
        assertEquals("值得一读//母婴市场新趋势 http://a/1", server.data.getJSONObject("users")
                .getJSONObject("legacy-key-1").getJSONArray("weibo_posts").getJSONObject(0).getString("text"));
    }
}
