package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.commons.JsonResult;

/**
 * The app's login with the Sina Weibo account being bound: the account is kept for shares and
 * the share manager shows it bound.
 */
public class BindWeiboLoginCallback extends LoginCallback {
    final BindActivity activity;
    final String openId;
    final String userName;
    final String token;

    public BindWeiboLoginCallback(BindActivity activity, String openId, String userName,
                                  String token, String expires) {
        super(activity);
        this.activity = activity;
        this.openId = openId;
        this.userName = userName;
        this.token = token;
    }

    @Override
    void onLogin(JsonResult result) {
        saveWeiboAccount(result, openId, token, userName);
        activity.handleLoginResult(result);
        activity.refreshBindState();
    }
}
