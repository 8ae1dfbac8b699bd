/*
 * Routes the JsonResult of a WeChat login to AccountManageActivity.handleLoginResult. It keeps the
 * activity under its concrete type so that method can be called.
 */
package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.commons.JsonResult;

/**
 * The app's login with a WeChat account.
 */
public class WechatLoginCallback extends LoginCallback {
    final AccountManageActivity activity;

    public WechatLoginCallback(AccountManageActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    void onLogin(JsonResult result) {
        activity.handleLoginResult(result);
    }
}
