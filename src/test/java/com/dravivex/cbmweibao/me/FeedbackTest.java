/*
 * Checks the feedback screen's send action, a click on the title bar's right text, first with
 * nothing typed and then with text and a contact.
 */
package com.dravivex.cbmweibao.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.ui.FeedbackActivity;

import org.junit.Test;

/**
 * Job 22: feedback with a contact is sent; empty feedback is refused.
 */
public class FeedbackTest extends MeTestCase {

    @Test
    public void emptyFeedbackIsRefusedTextAndContactAreSent() throws Exception {
        guest();
        FeedbackActivity screen = open(FeedbackActivity.class, new Intent());
        clickTitleRight(screen);
        waitForToast("请输入反馈内容");
        // The refusal comes before any request: nothing in the server's call log mentions
        // feedback.
        assertFalse(server.calls.toString().contains("feedback"));

        ((EditText) screen.findViewById(R.id.et_feedback)).setText("字体再大一点");
        ((EditText) screen.findViewById(R.id.et_feedback_contact)).setText("qq 12345");
        clickTitleRight(screen);
        waitFor(screen::isFinishing);
        JSONObject sent = server.data.getJSONArray("feedback").getJSONObject(0);
        assertEquals("字体再大一点", sent.getString("content"));
        assertEquals("qq 12345", sent.getString("contact"));
        // The user field carries the cbm_key seeded by guest(), guest-1.
        assertEquals("guest-1", sent.getString("user"));
    }
}
