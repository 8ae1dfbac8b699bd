/*
 * Share editor: the user types optional text and the screen sends it with the Share to the target
 * the Share names. Tencent Weibo gets the text joined as "text//body"; QZone gets text and body as
 * separate arguments; both go through ShareUtil with sdkShareListener, whose callbacks are moved
 * to the UI thread. Any other target goes to Sina Weibo through ShareHelper with the same joining,
 * once a Weibo token is stored; otherwise the bind screen opens. An Article, when passed, only
 * fills the preview card above the input.
 */
package com.dravivex.cbmweibao.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.image.ImageLoadUtil;
import com.lorsavan.support.ui.base.LayoutId;
import com.lorsavan.support.util.DialogUtil;
import com.lorsavan.support.widget.TitleBar;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.api.ApiRequestListener;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.BaseResponseBean;
import com.dravivex.cbmweibao.entity.Share;
import com.dravivex.cbmweibao.share.ShareUtil;
import com.dravivex.cbmweibao.ui.base.BaseActivity;
import com.dravivex.cbmweibao.util.ShareHelper;

import org.apache.http.NameValuePair;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Shares a Share body to Weibo, optionally with the user's comment in front and an article preview
 * card. A Share that targets Tencent Weibo or QZone goes there instead of to Sina Weibo.
 */
@LayoutId(R.layout.activity_share_weibo)
public class ShareArticleToWeiboActivity extends BaseActivity {

    EditText commentInput;
    TextView wordsCount;
    TextView abstractText;
    ImageView imageView;
    View titleContainer;
    TextView titleText;


    /**
     * Optional: the one-argument start leaves it out, and initView then hides the preview card.
     */
    Article article;
    Share share;

    /**
     * Binding is judged only by the presence of a stored weibo_token entry.
     */
    private boolean isWeiboBound() {
        return ConfigUtil.exist("weibo_token");
    }

    public static void start(Context c, Article article, Share share) {
        Intent it = new Intent(c, ShareArticleToWeiboActivity.class);
        it.putExtra("article", article);
        it.putExtra("share", share);
        c.startActivity(it);
    }

    public static void start(Context c, Share share) {
        Intent it = new Intent(c, ShareArticleToWeiboActivity.class);
        it.putExtra("share", share);
        c.startActivity(it);
    }

    /**
     * Called by the title bar's share button; it reads the target from share and the typed text at
     * call time.
     */
    final void shareToWeibo() {
        // Tencent Weibo and QZone shares go out through the share SDK, to the target they carry.
        if (ShareUtil.TARGET_QWEIBAO.equals(share.getTarget()) || ShareUtil.TARGET_QZONE.equals(share.getTarget())) {
            loadingDialog.show();
            String content = commentInput.getText().toString();
            // QZone gets subject, link, typed text, body and image as separate fields, while the
            // Tencent Weibo call gets one string.
            if (ShareUtil.TARGET_QZONE.equals(share.getTarget())) {
                ShareUtil.shareToQzone(share.getSubject(), share.getShareLink(), content, share.getBody(),
                        share.getImageUrl(), sdkShareListener);
            } else {
                // Example: text "nice" and body "B" become "nice//B", and empty text sends the
                // body alone.
                ShareUtil.shareToWeibo(strNotEmpty(content) ? content + "//" + share.getBody() : share.getBody(),
                        share.getImageUrl(), "TencentWeibo", sdkShareListener);
            }
            return;
        }
        // When unbound, the bind screen opens, no dialog is shown and nothing is sent, and this
        // screen stays open.
        if (!isWeiboBound()) {
            startActivity(BindActivity.class);
        } else {
            loadingDialog.show();
            String content = commentInput.getText().toString();
            String body = share.getBody();
            if (strNotEmpty(content)) {
                // Same joining rule as the Tencent branch: typed text first, then "//", then the
                // body.
                body = content + "//" + body;
            }
            ShareHelper.shareToSinaWeibo(context, body,
                    share.getImageUrl(), new ApiRequestListener() {

                        @Override
                        public void onSuccess(BaseResponseBean res) {
                            // Only success closes the screen; on failure the text stays for
                            // another try.
                            loadingDialog.cancel();
                            showToast("分享成功");
                            finish();
                        }

                        @Override
                        public void onFailure(NameValuePair res) {
                            loadingDialog.cancel();
                            showToast("分享失败:" + res.getValue());
                        }
                    });

        }
    }

    /**
     * The share SDK may answer on another thread; the screen is updated on the main thread.
     */
    final PlatformActionListener sdkShareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // Completion, error and cancel each dismiss the dialog, but only completion finishes
            // the activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.cancel();
                    showToast("分享成功");
                    finish();
                }
            });
        }

        @Override
        public void onError(Platform platform, int action, final Throwable throwable) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.cancel();
                    showToast("分享失败:" + throwable.getMessage());
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int action) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A cancelled share only hides the dialog and leaves the screen open.
                    loadingDialog.cancel();
                }
            });
        }
    };

    @Override
    public void init() {
        super.init();
        article = (Article) getSerializableExtra("article");
        // share must be present, because initView and shareToWeibo read its target without a null
        // check.
        share = (Share) getSerializableExtra("share");
    }

    @Override
    protected void initView() {
        // The dialog is created before the share button is wired, so every share path can show it.
        loadingDialog = DialogUtil.createLoadingDialog(context, "分享中..");
        TitleBar title = getTitleBar();
        // The title names QQ Zone only for QZone targets; Tencent Weibo and Sina both read as
        // Weibo.
        title.setTitle(ShareUtil.TARGET_QZONE.equals(share.getTarget()) ? "分享到QQ空间" : "分享到微博");
        title.setRightButton("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeibo();
            }
        });

        $(R.id.iv_cancel_words);
        commentInput = $T(R.id.et_comment);
        titleContainer = $T(R.id.ll_title);
        titleText = $T(R.id.tv_article_title);
        wordsCount = $T(R.id.tv_words_count);
        abstractText = $T(R.id.tv_abstract);
        imageView = $T(R.id.iv_image);

        if (objectNotNull(article)) {
            titleText.setText(article.getTitle());
            abstractText.setText(article.getContent());
            // An article without an image URL hides the image view, and the title and abstract
            // still show.
            if (strNotEmpty(article.getImgUrl())) {
                ImageLoadUtil.loadImage(article.getImgUrl(), imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
            titleContainer.setVisibility(View.VISIBLE);
        } else {
            titleContainer.setVisibility(View.GONE);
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
                int count = s.toString().length();
                // The clear button shows only while strIsEmpty finds text, and the counter shows
                // the raw length.
                if (!strIsEmpty(s.toString())) {
                    $(R.id.iv_cancel_words).setVisibility(View.VISIBLE);
                } else {
                    $(R.id.iv_cancel_words).setVisibility(View.GONE);
                }
                wordsCount.setText("" + count);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel_words:
                // Clearing needs a confirmation and is skipped on an empty box; confirming also
                // hides the clear button.
                if (!strIsEmpty(commentInput.getText().toString())) {
                    AlertDialog dialog = DialogUtil.createAlertConfirmDialog(context, "确认清除?",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    commentInput.setText("");
                                    $(R.id.iv_cancel_words).setVisibility(View.GONE);
                                }
                            });
                    dialog.show();
                }
                break;
        }

    }

}
