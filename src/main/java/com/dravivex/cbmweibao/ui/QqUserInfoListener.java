/*
 * Receives the QQ profile for the openid and token it was built with, and passes them on with the
 * nickname and avatar address to the account screen's QQ login.
 */
package com.dravivex.cbmweibao.ui;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * The QQ profile of a signed-in openid: its nickname and avatar go to the app's login.
 */
public class QqUserInfoListener implements IUiListener {
    final AccountManageActivity activity;
    final String openId;
    final String token;

    public QqUserInfoListener(AccountManageActivity activity, String openId, String token) {
        this.activity = activity;
        this.openId = openId;
        this.token = token;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject info = (JSONObject) response;
        // optString returns a default instead of throwing when a key is absent.
        activity.loginWithQq(openId, token, info.optString("nickname"), info.optString("figureurl_qq_2"));
    }

    @Override
    public void onError(UiError error) {
        activity.showToast("获取QQ用户信息失败：" + error.errorMessage);
    }

    /**
     * A cancel shows nothing and closes no dialog.
     */
    @Override
    public void onCancel() {
    }
}
