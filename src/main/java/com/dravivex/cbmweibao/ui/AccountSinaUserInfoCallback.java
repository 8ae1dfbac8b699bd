package com.dravivex.cbmweibao.ui;

/**
 * The Weibo profile on the account screen: next comes the app's login with it.
 */
public class AccountSinaUserInfoCallback extends SinaUserInfoCallback {
    final AccountManageActivity activity;
    final String openId;
    final String token;

    public AccountSinaUserInfoCallback(AccountManageActivity activity, String openId, String token) {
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
