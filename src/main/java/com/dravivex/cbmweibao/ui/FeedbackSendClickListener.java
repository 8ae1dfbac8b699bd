/*
 * Copies the feedback and contact fields onto the feedback screen, checks the content, and posts
 * both through a new ApiClient. The anonymous handler closes the screen only on success, so a
 * failed send keeps the typed text.
 */
package com.dravivex.cbmweibao.ui;

import android.view.View;

import com.dravivex.cbmweibao.api.ApiClient;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * The feedback screen's send button: empty feedback is refused, else the text and contact go to
 * the server and the screen closes.
 */
public class FeedbackSendClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    public FeedbackSendClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both fields are stored on the activity before the check, even when the send is then
        // refused.
        activity.feedbackContent = activity.getInputString(activity.contentEdit);
        activity.feedbackContact = activity.getInputString(activity.contactEdit);
        if (activity.strIsEmpty(activity.feedbackContent)) {
            activity.showToast("请输入反馈内容");
            return;
        }
        // The contact may be empty; only the content is checked.
        new ApiClient().sendFeedback(activity.feedbackContent, activity.feedbackContact, new ResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                activity.showToast("感谢您的反馈!");
                activity.finish();
            }

            @Override
            public void onFailure(String msg) {
                activity.showToast(msg);
            }
        });
    }
}
