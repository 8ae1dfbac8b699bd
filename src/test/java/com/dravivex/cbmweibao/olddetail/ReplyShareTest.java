/*
 * Tests the comment and reply screen, the multi-platform share editor and the ShareUtil template
 * functions. Comments are read back from the stub server's comments array, whose last entry
 * lastComment() returns, and server calls are counted by path. The share editor test puts tokens
 * into the ShareSDK platform stores, and unbind() removes those accounts after each test.
 * article() parses the first fixture article after server.withBase rewrites its JSON.
 */
package com.dravivex.cbmweibao.olddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.ReaderLater;
import com.dravivex.cbmweibao.share.ShareEditActivity;
import com.dravivex.cbmweibao.share.ShareUtil;
import com.dravivex.cbmweibao.ui.ArticleActivity;
import com.dravivex.cbmweibao.ui.BindActivity;
import com.dravivex.cbmweibao.ui.CommentListActivity;
import com.dravivex.cbmweibao.ui.ReplyCommentActivity;
import com.lorsavan.support.entity.JsonUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import cn.sharesdk.framework.ShareSDK;

/**
 * Job 31: writing a comment or a reply (80-unit limit), sharing an article with a comment to
 * Sina Weibo, Tencent Weibo and QZone, and the share templates these rest on.
 */
public class ReplyShareTest extends OldDetailTestCase {
    /**
     * The three ShareSDK platform names that unbind() clears after every test, so each test starts
     * with no platform bound.
     */
    static final String[] PLATFORMS = {"SinaWeibo", "TencentWeibo", "QZone"};

    @After
    public void unbind() {
        for (String name : PLATFORMS) ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), name).removeAccount();
    }

    Article article() {
        JSONObject json = server.data.getJSONArray("articles").getJSONObject(0);
        return JsonUtil.parseObject(server.withBase(json.toJSONString()), Article.class);
    }

    JSONObject lastComment() {
        return server.data.getJSONArray("comments").getJSONObject(server.data.getJSONArray("comments").size() - 1);
    }

    @Test
    public void aSinaUsersArticleCommentIsSharedToWeiboThenPosted() throws Exception {
        signIn("Sina");
        ArticleActivity article = start(ArticleActivity.class, new Intent("ACTION.CBM.INTENT.ARTICLE").putExtra("artid", 101L));
        waitFor(() -> "2".equals(text(article, R.id.btn_comment)));
        article.findViewById(R.id.btn_et_comment).performClick();
        ReplyCommentActivity reply = startNext(ReplyCommentActivity.class);
        assertEquals("评论", text(reply, R.id.header_title));
        // A Sina user sees the sync option on the comment screen.
        assertTrue(shown(reply.findViewById(R.id.ll_synchronous)));

        ((EditText) reply.findViewById(R.id.et_comment)).setText("说得好");
        reply.findViewById(R.id.header_btn_second).performClick();
        waitFor(() -> reply.isFinishing());
        // Posting stores the comment against article 101 and, for this Sina user, records one
        // share count. The screen then opens the comment list for the same id.
        assertEquals("说得好", lastComment().getString("content"));
        assertEquals(101L, lastComment().getLongValue("article_id"));
        assertEquals(1, calls("v1/share/count"));
        Intent list = nextStarted();
        assertEquals(CommentListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(101L, list.getLongExtra("id", 0));
    }

    @Test
    public void aReplyIsRefusedEmptyTooLongOrOfflineAndPostedWithTheNamePrefix() throws Exception {
        signIn("Tencent");
        ReplyCommentActivity reply = start(ReplyCommentActivity.class, new Intent().putExtra("commenttype", "article")
                .putExtra("commentid", 101L).putExtra("replyid", 1L).putExtra("username", "%E8%80%81%E7%94%A8%E6%88%B7%E4%BD%A0%E5%A5%BD%E5%95%8A"));
        // The username extra arrives percent-encoded, and the header shows it decoded after the
        // reply prefix.
        assertEquals("回复:老用户你好啊", text(reply, R.id.header_title));
        EditText input = (EditText) reply.findViewById(R.id.et_comment);
        TextView count = (TextView) reply.findViewById(R.id.tv_words_count);
        // The counter starts at the 80 limit and counts down.
        assertEquals("80", count.getText().toString());

        // An empty send is refused with a toast.
        reply.findViewById(R.id.header_btn_second).performClick();
        assertEquals("请输入文字！", ShadowToast.getTextOfLatestToast());
        // 161 ASCII letters take the counter to -1 and turn it red, while the two CJK characters
        // below leave 78. This fits ASCII counting as half a unit, rounded up: 161 halves make 81,
        // and 80 - 81 = -1.
        input.setText(new String(new char[161]).replace('\0', 'a'));
        assertEquals("-1", count.getText().toString());
        assertEquals(reply.getResources().getColor(R.color.red), count.getCurrentTextColor());
        reply.findViewById(R.id.header_btn_second).performClick();
        assertEquals("输入的文字太长!", ShadowToast.getTextOfLatestToast());

        input.setText("谢谢");
        assertEquals("78", count.getText().toString());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the send fails with a toast, and no add-comment call reaches the
        // server.
        shadowOf(cm).setActiveNetworkInfo(null);
        reply.findViewById(R.id.header_btn_second).performClick();
        assertEquals("发布失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, calls("v1/comment/add"));

        shadowOf(cm).setActiveNetworkInfo(online);
        reply.findViewById(R.id.header_btn_second).performClick();
        waitFor(() -> reply.isFinishing());
        // The stored content is the reply prefix with the decoded name, then the text; reply_id
        // carries the replyid extra.
        assertEquals("回复  @老用户你好啊:谢谢", lastComment().getString("content"));
        assertEquals(1, lastComment().getIntValue("reply_id"));
    }

    @Test
    public void anArticleIsSharedWithACommentToEverySelectedPlatform() throws Exception {
        signIn("Sina");
        // Sina and Tencent are bound through their token stores; QZone is not bound yet.
        ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), "SinaWeibo").getDb().putToken("t");
        ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), "TencentWeibo").getDb().putToken("t");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareEditActivity.class)
                .putExtra("source", "article").putExtra("target", "sinaweibo").putExtra("article", article());
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<ShareEditActivity> controller = Robolectric.buildActivity(ShareEditActivity.class, intent).setup();
        ShareEditActivity edit = controller.get();
        assertEquals("母婴行业动态第1期：母婴市场新趋势", text(edit, R.id.tv_share_title));

        // Tapping an unbound platform sends the user to bind it. Once its token exists, a pause
        // and resume leaves it selected.
        edit.findViewById(R.id.btn_share_qzone).performClick();
        assertEquals(BindActivity.class.getName(), nextStarted().getComponent().getClassName());
        ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), "QZone").getDb().putToken("t");
        controller.pause().resume();
        Map<String, ?> selected = ReflectionHelpers.getField(edit, "platforms");
        assertTrue(selected.containsKey("QZone"));
        // A tap on a selected platform deselects it, and it stays off through the next resume.
        edit.findViewById(R.id.btn_share_qzone).performClick();
        controller.pause().resume();
        assertFalse(selected.containsKey("QZone"));
        edit.findViewById(R.id.btn_share_qzone).performClick();
        edit.findViewById(R.id.btn_share_qweibo).performClick();
        // Three are selected: QZone and Tencent Weibo from the taps, plus the Sina target named in
        // the intent.
        assertEquals(3, selected.size());

        ((EditText) edit.findViewById(R.id.et_comment)).setText("值得一读");
        // The comment counts down from 80; four characters leave 76.
        assertEquals("76", text(edit, R.id.tv_words_count));
        edit.findViewById(R.id.header_btn_second).performClick();
        waitFor(() -> edit.isFinishing());
        assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("值得一读", lastComment().getString("content"));
        // Share counts arrive asynchronously, so the test waits for two calls and then finds the
        // first article's share count at 2.
        waitFor(() -> calls("v1/share/count") == 2);
        assertEquals(2, server.data.getJSONArray("articles").getJSONObject(0).getIntValue("cnt_share"));
    }

    @Test
    public void shareTemplatesAreFilledAndTrimmedTo140() {
        Article article = article();
        String link = article.getShareLink();
        // The Sina article body is the title, a space and the share link; the QQ entry carries the
        // link as its own field.
        assertEquals(article.getTitle() + " " + link, ShareUtil.getShareInfo("article", article).get("sinaweibo").getBody());
        assertEquals(link, ShareUtil.getShareInfo("article", article).get("qq").getShareLink());
        // With a comment, the comment, a space and // come before the same title and link.
        assertEquals("好文 //" + article.getTitle() + " " + link, ShareUtil.getCommentShareInfo(article, "好文").get("sinaweibo").getBody());
        ReaderLater later = new ReaderLater("稍后读", "摘要", "http://a", "来源", "http://s");
        assertEquals("稍后读 http://s", ShareUtil.getShareInfo("url", later).get("sinaweibo").getBody());
        // An apprecommend request with no object gives an empty map.
        assertTrue(ShareUtil.getShareInfo("apprecommend", null).isEmpty());

        // When both fit, the comment and the system text are simply joined with //.
        assertEquals("评论//系统", ShareUtil.getShareBody("评论", "系统", 140));
        String longText = new String(new char[200]).replace('\0', '长');
        // Over the limit, the comment is cut to 140 minus the // and the system text, 140 - 2 - 4
        // = 134 characters, and ... is added after it.
        assertEquals(longText.substring(0, 134) + "...//系统文字", ShareUtil.getShareBody(longText, "系统文字", 140));
        assertEquals("摘要 链接", ShareUtil.getShareAbsBody("摘要", "{article_abstract} 链接", 140));
        // A long abstract is cut and marked with ... before the rest of the template; here 126 of
        // its characters remain.
        assertEquals(longText.substring(0, 126) + "... 链接", ShareUtil.getShareAbsBody(longText, "{article_abstract} 链接", 140));
        // An empty comment leaves the system text out of the body.
        assertFalse(ShareUtil.getShareBody("", "系统", 140).contains("系统"));
        String sys = longText.substring(0, 139);
        // A 139-character system text leaves 140 - 139 - 2 = -1 for the comment, so the comment is
        // dropped and only ... remains before //.
        assertEquals("...//" + sys, ShareUtil.getShareBody("评论", sys, 140));
        // With a 130-character template, even the two-character abstract is replaced by ... alone.
        assertEquals(longText.substring(0, 130) + "...", ShareUtil.getShareAbsBody("摘要", longText.substring(0, 130) + "{article_abstract}", 140));
    }
}
