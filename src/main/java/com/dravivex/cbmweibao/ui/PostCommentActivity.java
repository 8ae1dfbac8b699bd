/*
 * Writes a comment on an article, or a reply to one comment when a non-zero commentId arrives, and
 * posts it through apiClient.postComment. The start overloads pack the article id and the article,
 * plus the comment id and the replied user's name for replies; init unpacks them. initView then
 * builds the title, the publish button, the Weibo sync option and the character counter from that
 * state. On success a COMMENT RefreshEvent goes out and the screen closes; on failure the typed
 * text is restored and the server message is shown.
 */
package com.dravivex.cbmweibao.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.log.LogUtil;
import com.lorsavan.support.ui.base.LayoutId;
import com.lorsavan.support.util.DialogUtil;
import com.lorsavan.support.util.EventUtil;
import com.lorsavan.support.widget.TitleBar;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.api.ApiRequestListener;
import com.dravivex.cbmweibao.entity.AccountUser;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.BaseResponseBean;
import com.dravivex.cbmweibao.entity.event.RefreshEvent;
import com.dravivex.cbmweibao.ui.base.BaseActivity;
import com.dravivex.cbmweibao.util.ShareHelper;

import org.apache.http.NameValuePair;

@LayoutId(R.layout.activity_post_comment)
public class PostCommentActivity extends BaseActivity {

    EditText commentInput;

    View syncContainer;
    TextView wordsCount;

    ImageButton cancelWordsButton;
    ImageView replyToShareImage;
    /**
     * When true, publishComment also posts the text to Sina Weibo. initView sets it from the
     * account type, and a click on the sync image toggles it.
     */
    boolean shareToWeibo = false;

    String replyUserName;
    long articleId;
    /**
     * Non-zero marks a reply: it changes the title, adds the reply prefix and hides the Weibo sync
     * option.
     */
    int commentId;
    Article article;

    private void publishComment(final String input) {
        loadingDialog = DialogUtil.createLoadingDialog(context, "发布中..");
        loadingDialog.show();
        if (shareToWeibo) {
            // Example: input "good" on an article titled T becomes "good//【T】" followed by the
            // share link and the fixed mention.
            String words = input + "//【" + article.getTitle() + "】" + article.getShareLink() + " @示例账号";
            // This Weibo post runs alongside the comment request. Its callbacks are empty, so its
            // outcome changes nothing in the comment flow.
            ShareHelper.shareToSinaWeibo(context, words,
                    article.getImgUrl(), new ApiRequestListener() {

                        @Override
                        public void onSuccess(BaseResponseBean res) {

                        }

                        @Override
                        public void onFailure(org.apache.http.NameValuePair pair) {
                        }
                    });
        }
        // Example: replying to user "abc" with "ok" posts "回复 @abc:ok"; a new comment posts the
        // text unchanged.
        final String postString = commentId != 0 ?
                "回复 @" + replyUserName + ":" + input : input;
        // commentId is sent as 0 for a new comment. The loading dialog shown above is cancelled in
        // both callbacks.
        apiClient.postComment(articleId, commentId, postString, new ApiRequestListener() {

            @Override
            public void onSuccess(@SuppressWarnings("rawtypes") BaseResponseBean res) {
                loadingDialog.cancel();
                showToast("发表新评论成功!");
                EventUtil.sendEvent(new RefreshEvent(RefreshEvent.COMMENT));
                finish();
            }

            @Override
            public void onFailure(NameValuePair res) {
                loadingDialog.cancel();
                // The box gets back the typed text; a reply's prefix is added again on the next publish.
                commentInput.setText(input);
                showToast(res.getValue());
            }

        });

    }

    /**
     * Opens the screen for a new comment. It puts in no comment id or user name, and unlike the
     * reply overload it does not check login.
     */
    public static void start(Context c, Article article) {
        Intent it = new Intent(c, PostCommentActivity.class);
        it.putExtra("id", article.getArticleId());
        it.putExtra("article", article);
        c.startActivity(it);
    }

    public static void start(Context c, Article article, int commentId, String userName) {
        // Replies need a logged-in account; otherwise the account screen opens instead and nothing
        // else is passed on.
        if (!ConfigUtil.getBooleanConfigValue("is_login")) {
            c.startActivity(new Intent(c, AccountManageActivity.class));
            return;
        }
        LogUtil.log("articleId:" + article.getArticleId() + " commentId:" + commentId + " userName:" + userName);
        Intent it = new Intent(c, PostCommentActivity.class);
        it.putExtra("id", article.getArticleId());
        it.putExtra("article", article);
        it.putExtra("comment_id", commentId);
        it.putExtra("cbm_user_username", userName);
        c.startActivity(it);
    }

    @Override
    public void init() {
        super.init();
        // A missing id reads as 0L.
        articleId = getIntent().getLongExtra("id", 0L);
        commentId = getIntExtra("comment_id");
        replyUserName = (String) getSerializableExtra("cbm_user_username");
        // publishComment needs article when sharing to Weibo, for its title, link and image.
        article = (Article) getSerializableExtra("article");
    }

    @Override
    protected void initView() {
        commentInput = $T(R.id.et_comment);
        syncContainer = $T(R.id.ll_synchronous);
        cancelWordsButton = $(R.id.ib_cancel_words);
        wordsCount = $T(R.id.tv_words_count);
        replyToShareImage = $(R.id.iv_select_reply2share);

        TitleBar title = getTitleBar();
        if (commentId != 0) {
            title.setTitle("回复@" + replyUserName);
        } else {
            title.setTitle("评论");
        }

        title.setRightButton("发布", new OnClickListener() {
            public void onClick(View view) {
                String commentContent = commentInput.getText().toString();
                // The emptiness check runs on getInputString, while the text from getText is what
                // gets published.
                if (getInputString(commentInput).isEmpty()) {
                    showToast("评论内容不能为空.");
                } else {
                    publishComment(commentContent);
                }
            }
        });

        AccountUser user = getAccountUser();
        // With no account user, the sync container and shareToWeibo keep their layout and field
        // defaults.
        if (objectNotNull(user)) {
            // syncing to Weibo is offered only for Weibo accounts writing a new comment
            if (user.getAccountType() == 1 && commentId == 0) {
                syncContainer.setVisibility(View.VISIBLE);
                shareToWeibo = true;
            } else {
                syncContainer.setVisibility(View.GONE);
                shareToWeibo = false;
            }
        }

        commentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length in UTF-16 chars, and the clear button appears only
                // while there is text.
                int count = s.toString().length();
                if (count > 0) {
                    cancelWordsButton.setVisibility(View.VISIBLE);
                } else {
                    cancelWordsButton.setVisibility(View.GONE);
                }
                wordsCount.setText("" + count);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_cancel_words:
                // Clearing asks for confirmation first and is skipped when the box is already
                // empty.
                if (!strIsEmpty(commentInput.getText().toString())) {
                    AlertDialog dialog = DialogUtil.createAlertConfirmDialog(context, "确认清除?",
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    commentInput.setText("");
                                    cancelWordsButton.setVisibility(View.GONE);
                                }
                            });
                    dialog.show();
                }
                break;
            case R.id.iv_select_reply2share:
                // Each tap flips the flag and swaps the check image to match; publishComment reads
                // the flag at send time.
                shareToWeibo = !shareToWeibo;
                if (shareToWeibo) {
                    replyToShareImage.setImageResource(R.drawable.selected);
                } else {
                    replyToShareImage.setImageResource(R.drawable.select_bg);
                }
                break;
        }

    }

}
