/*
 * Tests the weibao item screen, reached two ways. A push intent carries only the item id, so the
 * screen fetches the item from the stub server; an intent carrying the parsed item shows it at
 * once. pushed() is the shared entry and waits until the ad bar is shown before returning. reply()
 * carries on from the comment screen the item screen started. The tests cover text, picture and
 * read-later card, the fetch failure, comments, the favourite flag read back from the server,
 * three share paths and the fling that closes the screen.
 */
package com.dravivex.cbmweibao.olddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.News;
import com.dravivex.cbmweibao.entity.Share;
import com.dravivex.cbmweibao.share.ShareUtil;
import com.dravivex.cbmweibao.ui.BrowserActivity;
import com.dravivex.cbmweibao.ui.CommentListActivity;
import com.dravivex.cbmweibao.ui.NewsActivity;
import com.dravivex.cbmweibao.ui.ReplyCommentActivity;
import com.dravivex.cbmweibao.ui.ShareArticleToWeiboActivity;
import com.dravivex.cbmweibao.ui.SinaUserDetailActivity;
import com.dravivex.cbmweibao.ui.ZoomActivity;

import cn.sharesdk.framework.ShareSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 29: a weibao item, opened by push (id) or with the item itself: text, picture, read-later
 * card, ad; comment, favourite, share menu, fling back.
 */
public class NewsTest extends OldDetailTestCase {

    NewsActivity pushed() throws Exception {
        // Only the id travels with the push intent; everything shown afterwards comes from the
        // server.
        NewsActivity screen = start(NewsActivity.class, new Intent("ACTION.CBM.PUSH.NEWS").putExtra("newsid", 501L));
        // The ad bar view may not exist yet, so it is null-checked before its visibility is read.
        waitFor(() -> screen.findViewById(R.id.rl_ad_bar) != null && shown(screen.findViewById(R.id.rl_ad_bar)));
        return screen;
    }

    @Test
    public void aPushedItemShowsItsTextPictureReadLaterCardAndAd() throws Exception {
        NewsActivity screen = pushed();
        assertEquals("示例微报", text(screen, R.id.header_title));
        assertTrue(text(screen, R.id.tv_news_content).contains("年度展会下月开幕"));
        assertEquals("来源:微博 weibo.com", text(screen, R.id.tv_news_from));
        assertEquals("展会前瞻", text(screen, R.id.tv_article_title));
        // The second header button opens the Sina user detail screen.
        assertEquals("更多", text(screen, R.id.header_btn_second));
        screen.findViewById(R.id.header_btn_second).performClick();
        assertEquals(SinaUserDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

        screen.findViewById(R.id.iv_news_content).performClick();
        // Tapping the picture opens the zoom screen with the large variant of the picture's URL.
        assertEquals(server.baseUrl() + "img/large/news501.png", startNext(ZoomActivity.class).getIntent().getStringExtra("PhotoUrl"));
        screen.findViewById(R.id.ll_later_read).performClick();
        String url = nextStarted().getStringExtra("url");
        // The read-later link goes through the server's read-later endpoint, with the news id and
        // the target URL as query parameters. The page it serves carries the ad link.
        assertTrue(url.startsWith(server.baseUrl() + "v1/readlater?newsid=501&url="));
        assertTrue(fetch(url).contains("page/ad?id=1"));
    }

    @Test
    public void aPushedItemThatCannotBeFetchedClosesWithAMessage() throws Exception {
        // With the server stopped the fetch fails: the screen finishes, the latest dialog is no
        // longer showing, and a network toast is shown.
        server.stop();
        NewsActivity screen = start(NewsActivity.class, new Intent("ACTION.CBM.PUSH.NEWS").putExtra("newsid", 501L));
        waitFor(screen::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** Writes the comment on the reply screen the app started; it then reopens the item's comments. */
    CommentListActivity reply(String text) throws Exception {
        // The reply screen is the one the caller's tap started. After sending, it finishes and
        // starts the comment list, which this method returns.
        ReplyCommentActivity reply = startNext(ReplyCommentActivity.class);
        ((EditText) reply.findViewById(R.id.et_comment)).setText(text);
        reply.findViewById(R.id.header_btn_second).performClick();
        waitFor(() -> reply.isFinishing());
        return startNext(CommentListActivity.class);
    }

    @Test
    public void commentsArePostedOnTheItemListedAndCounted() throws Exception {
        signIn("Tencent");
        NewsActivity screen = pushed();
        screen.findViewById(R.id.btn_et_comment).performClick();
        // The first comment comes from the item's comment box and the second from the list's own
        // comment button, so both entry points post against item 501.
        CommentListActivity list = reply("期待开幕");
        waitFor(() -> list.adapter.getCount() == 1);
        list.findViewById(R.id.tv_comment).performClick();
        CommentListActivity again = reply("现场见");
        waitFor(() -> again.adapter.getCount() == 2);
        // Index 3 is the fourth stored comment, the second one posted here, stored with the item's
        // id as news_id.
        com.alibaba.fastjson.JSONObject comment = server.data.getJSONArray("comments").getJSONObject(3);
        assertEquals("现场见", comment.getString("content"));
        assertEquals(501L, comment.getLongValue("news_id"));

        NewsActivity item = pushed();
        // A fresh push of the same item shows 2, the two comments just posted.
        assertEquals("2", text(item, R.id.btn_comment));
        item.findViewById(R.id.btn_comment).performClick();
        CommentListActivity comments = startNext(CommentListActivity.class);
        waitFor(() -> comments.adapter.getCount() == 2);
    }

    @Test
    public void theFavouriteTogglesOnTheServer() throws Exception {
        signIn("Sina");
        NewsActivity screen = pushed();
        screen.findViewById(R.id.btn_collection).performClick();
        waitFor(() -> "成功添加到“我的收藏”".equals(ShadowToast.getTextOfLatestToast()));
        // The flag is read back from the server, not from the screen, so the toggle is proven to
        // have been stored.
        assertTrue(new News(new JSONObject(fetchNews())).isColleted);

        screen.findViewById(R.id.btn_collection).performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new News(new JSONObject(fetchNews())).isColleted);
    }

    /**
     * Sends the device key as the keys header, so the server answers with this user's view of item
     * 501, favourite flag included. The Scanner with \A reads the whole body as one token.
     */
    String fetchNews() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "v1/news/info?newsid=501").openConnection();
        c.setRequestProperty("keys", "legacy-key-1");
        return new JSONObject(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next())
                .getJSONObject("data").getJSONObject("news").toString();
    }

    @Test
    public void theShareMenuFillsTheWeibaoTemplatesAndCopiesTheText() throws Exception {
        NewsActivity screen = pushed();
        screen.findViewById(R.id.btn_share).performClick();
        share(screen, ShareUtil.SHARE_SINA_WEIBO);
        // The Sina item opens an editor whose share body is the weibao template, filled with the
        // item's text and its wap news link.
        Share sina = (Share) nextStarted().getSerializableExtra("share");
        assertEquals("#母婴# 年度展会下月开幕，@示例账号 带你看现场。 " + server.baseUrl() + "wap/news/501", sina.getBody());
        // Sharing also reports a share count to the server.
        waitForCall("v1/share/count");

        screen.findViewById(R.id.btn_share).performClick();
        share(screen, ShareUtil.SHARE_QQ_WEIBO);
        // The Tencent item opens the share-to-Weibo screen, and its send finishes with a success
        // toast.
        ShareArticleToWeiboActivity tencent = startNext(ShareArticleToWeiboActivity.class);
        tencent.findViewById(R.id.title_right_text).performClick();
        waitFor(tencent::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The screen's listener is the very object registered on the Tencent Weibo platform, so
        // the post goes through the SDK and the app server records no Weibo share call.
        assertSame(ReflectionHelpers.getField(tencent, "sdkShareListener"),
                ReflectionHelpers.getField(ShareSDK.getPlatform(tencent, "TencentWeibo"), "listener"));
        assertEquals(0, calls("sns/weibo/share"));

        screen.findViewById(R.id.btn_share).performClick();
        share(screen, ShareUtil.SHARE_COPY);
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the item's text on the clipboard with an @name prefix and without the link.
        assertEquals("@示例微报：#母婴# 年度展会下月开幕，@示例账号 带你看现场。", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anItemHandedOverShowsAtOnceWithoutAPictureAndAFlingRightGoesBack() throws Exception {
        JSONObject json = new JSONObject(server.withBase(server.data.getJSONArray("news").getJSONObject(0).toJSONString()));
        // Removing the thumbnail field hands the item over without a picture, so the picture view
        // stays hidden.
        json.remove("sina_thumbnail_pic");
        NewsActivity screen = start(NewsActivity.class, new Intent().putExtra("news", new News(json)));
        assertEquals("示例微报", text(screen, R.id.header_title));
        assertFalse(shown(screen.findViewById(R.id.iv_news_content)));
        // Even with the item handed over, the screen still asks the server for the item info.
        waitForCall("v1/news/info");
        // The fling moves 200 pixels right and 40 up at 500 px/s horizontally. This closes the
        // screen, with refreshList set to false in its result.
        screen.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 210, 260, 0), 500, 0);
        assertTrue(screen.isFinishing());
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("refreshList", true));
    }
}
