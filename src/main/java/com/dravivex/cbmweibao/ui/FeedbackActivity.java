/*
 * Feedback form with a content field and a contact field; its title bar gets a "发送" button whose
 * clicks go to FeedbackSendClickListener, which is given this screen.
 */
package com.dravivex.cbmweibao.ui;

import android.view.View;
import android.widget.EditText;

import com.lorsavan.support.ui.base.ContentView;
import com.lorsavan.support.widget.TitleBar;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.ui.base.BaseActivity;

/**
 * 反馈界面
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {


    EditText contentEdit;
    EditText contactEdit;
    String feedbackContent;
    String feedbackContact;

    @Override
    protected void initView() {
        contentEdit = $T(R.id.et_feedback);
        contactEdit = $T(R.id.et_feedback_contact);
        TitleBar titleBar = getTitleBar();
        titleBar.setTitle("意见反馈");
        titleBar.setRightButton("发送", new FeedbackSendClickListener(this));

    }

    @Override
    public void onClick(View v) {

    }
}
