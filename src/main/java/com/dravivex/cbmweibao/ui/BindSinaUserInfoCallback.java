package com.dravivex.cbmweibao.ui;

/**
 * The Weibo profile on the share manager: next comes the app's login with it.
 */
public class BindSinaUserInfoCallback extends SinaUserInfoCallback {
    final BindActivity activity;
    final String openId;
    final String token;

    public BindSinaUserInfoCallback(BindActivity activity, String openId, String token) {
        super(activity);
        this.activity = activity;
        this.openId = openId;
        this.token = token;
    }

    @Override
    void onUserInfo(String expires, String userName) {
        activity.loginWithWeibo(openId, token, expires, userName);
    }
}
