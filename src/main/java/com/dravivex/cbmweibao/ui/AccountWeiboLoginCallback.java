/*
 * Completes a Weibo login started on the account screen. The constructor keeps the Weibo user id,
 * name and token. onLogin stores them together with the login result, then passes the result to
 * the account screen.
 */
package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.commons.JsonResult;

/**
 * The app's login with a Sina Weibo account; the account is also kept for shares.
 */
public class AccountWeiboLoginCallback extends LoginCallback {
    final AccountManageActivity activity;
    final String openId;
    final String userName;
    final String token;

    public AccountWeiboLoginCallback(AccountManageActivity activity, String openId, String userName,
                                     String token, String expires) {
        super(activity);
        this.activity = activity;
        this.openId = openId;
        this.userName = userName;
        this.token = token;
    }

    @Override
    void onLogin(JsonResult result) {
        // saveWeiboAccount is inherited from LoginCallback; it runs before the screen handles the
        // result.
        saveWeiboAccount(result, openId, token, userName);
        activity.handleLoginResult(result);
    }
}
