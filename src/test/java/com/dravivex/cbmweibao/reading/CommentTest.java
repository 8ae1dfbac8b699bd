/*
 * Checks the comment list and the comment composer against the stub server's stored comments.
 * openList starts the list the way another screen would, then replays the captured intent, and
 * openComposer replays whichever intent was started last. publish fills the box and presses send.
 * The tests cover a post reaching a list that is already open, blank text being refused, replies
 * needing sign-in and being stored with a reply prefix, a failed reply handing back the bare text,
 * the optional Weibo copy, and clearing a draft.
 */
package com.dravivex.cbmweibao.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.Comment;
import com.dravivex.cbmweibao.ui.AccountManageActivity;
import com.dravivex.cbmweibao.ui.CommentListActivity;
import com.dravivex.cbmweibao.ui.PostCommentActivity;
import com.dravivex.stubserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 9: the comments of an article, writing one (empty refused, Weibo copy, clearing), replies
 * only when logged in, and the list reloading after a post.
 */
public class CommentTest extends ReadingTestCase {

    /**
     * The start call only records an intent on the host, so nextStarted is needed to build the
     * real list activity. count is how many rows must load before the method returns.
     */
    CommentListActivity openList(final int count) throws Exception {
        CommentListActivity.start(host(), article(101));
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, nextStarted()).setup().get();
        waitFor(() -> list.adapter.getCount() == count);
        return list;
    }

    /**
     * Takes the next started intent, so a start of the composer must happen just before this call.
     */
    PostCommentActivity openComposer() {
        return Robolectric.buildActivity(PostCommentActivity.class, nextStarted()).setup().get();
    }

    void publish(PostCommentActivity composer, String text) {
        ((EditText) composer.findViewById(R.id.et_comment)).setText(text);
        composer.findViewById(R.id.title_right_text).performClick();
    }

    @Test
    public void postedCommentReachesTheOpenList() throws Exception {
        signIn();
        // The server begins with two comments for article 101. Row 0 is the newest one and already
        // holds a reply.
        CommentListActivity list = openList(2);
        assertEquals("回复 @老用户:谢谢支持", ((Comment) list.adapter.getItem(0)).getContent());
        list.findViewById(R.id.tv_comment).performClick();
        final PostCommentActivity composer = openComposer();
        publish(composer, "好文章");
        waitFor(() -> composer.isFinishing());
        // The list was opened before the post and is never rebuilt, so reaching 3 rows shows it
        // reloads by itself once the composer finishes.
        waitFor(() -> list.adapter.getCount() == 3);
        assertEquals("好文章", ((Comment) list.adapter.getItem(0)).getContent());
        assertEquals("老用户", ((Comment) list.adapter.getItem(0)).getUserName());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        PostCommentActivity.start(host(), article(101));
        // The text is spaces only, so the check must trim before refusing.
        publish(openComposer(), "   ");
        assertEquals("评论内容不能为空.", ShadowToast.getTextOfLatestToast());
        // The pause lets any request that was wrongly sent reach the server before the zero count
        // is checked.
        Thread.sleep(200);
        assertEquals(0, callCount("comment/post"));
    }

    @Test
    public void replyNeedsLoginAndCarriesThePrefix() throws Exception {
        // Nobody is signed in here, so tapping reply must lead to the account screen and not to
        // the composer.
        CommentListActivity list = openList(2);
        ListView rows = list.listView.getListView();
        // Builds row 1 straight from the adapter. The same view is tapped again after sign-in, so
        // the click must read the login state when it happens, not when the row was built.
        View replyRow = list.adapter.getView(1, null, rows);
        replyRow.findViewById(R.id.tv_reply).performClick();
        assertEquals(AccountManageActivity.class.getName(), nextStarted().getComponent().getClassName());

        signIn();
        replyRow.findViewById(R.id.tv_reply).performClick();
        Intent reply = nextStarted();
        assertEquals(1, reply.getIntExtra("comment_id", 0));
        PostCommentActivity composer = Robolectric.buildActivity(PostCommentActivity.class, reply).setup().get();
        // A reply sets its title to the replied-to user and hides the Weibo sync option.
        assertEquals("回复@老用户", composer.getTitleBar().getTitle());
        assertFalse(composer.findViewById(R.id.ll_synchronous).isShown());
        publish(composer, "同意");
        waitForCall("comment/post");
        waitFor(() -> server.data.getJSONArray("comments").size() == 3);
        JSONObject stored = server.data.getJSONArray("comments").getJSONObject(2);
        // The user typed only the plain text. The stored content gains the reply prefix, and
        // reply_id keeps the id of comment 1.
        assertEquals("回复 @老用户:同意", stored.getString("content"));
        assertEquals(1, stored.getIntValue("reply_id"));
    }

    @Test
    public void aFailedReplyGivesBackTheTextWithoutItsPrefix() throws Exception {
        signIn();
        // Every comment post now fails with status 500. The error's message is what the composer
        // is expected to show as a toast.
        server.route("comment/post", req -> {
            throw new NewsServer.ApiError(500, "服务器繁忙");
        });
        PostCommentActivity.start(host(), article(101), 1, "老用户");
        PostCommentActivity composer = openComposer();
        publish(composer, "同意");
        waitFor(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // The box gets back what the user typed, without the reply prefix that was added when
        // sending.
        assertEquals("同意", text(composer, R.id.et_comment));
    }

    @Test
    public void weiboCopyGoesOutUnlessTurnedOff() throws Exception {
        // Giving the stored user a Weibo token is what makes the sync row show in the composer.
        final JSONObject user = signIn();
        user.put("weibo_token", "weibo-tok");
        PostCommentActivity.start(host(), article(101));
        PostCommentActivity composer = openComposer();
        assertTrue(composer.findViewById(R.id.ll_synchronous).isShown());
        publish(composer, "转发一下");
        waitFor(() -> user.getJSONArray("weibo_posts") != null);
        assertTrue(user.getJSONArray("weibo_posts").getJSONObject(0).getString("text")
                .startsWith("转发一下//【母婴行业动态第1期"));

        PostCommentActivity.start(host(), article(101));
        composer = openComposer();
        // This tap turns the Weibo copy off. After the second post the server holds 4 comments: 2
        // seeded and 2 posted. The share call count stays at 1, from the first post only.
        composer.findViewById(R.id.iv_select_reply2share).performClick();
        publish(composer, "不转发");
        waitFor(() -> server.data.getJSONArray("comments").size() == 4);
        Thread.sleep(200);
        assertEquals(1, callCount("sns/weibo/share"));
    }

    @Test
    public void clearAsksThenEmptiesTheBox() throws Exception {
        PostCommentActivity.start(host(), article(101));
        PostCommentActivity composer = openComposer();
        EditText box = (EditText) composer.findViewById(R.id.et_comment);
        box.setText("草稿");
        // The counter shows the length of the draft, here two characters.
        assertEquals("2", text(composer, R.id.tv_words_count));
        composer.findViewById(R.id.ib_cancel_words).performClick();
        // Confirming the dialog empties the box. The clear button then hides because there is
        // nothing left to clear.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> box.getText().toString().isEmpty());
        assertFalse(composer.findViewById(R.id.ib_cancel_words).isShown());
    }
}
