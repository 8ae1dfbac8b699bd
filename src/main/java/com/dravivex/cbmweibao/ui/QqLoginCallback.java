/*
 * Hands the app's QQ login result straight to the account screen. LoginCallback handles failures,
 * closing the loading dialog and showing the message.
 */
package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.commons.JsonResult;

/**
 * The app's login with a QQ account.
 */
public class QqLoginCallback extends LoginCallback {
    final AccountManageActivity activity;

    public QqLoginCallback(AccountManageActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    void onLogin(JsonResult result) {
        activity.handleLoginResult(result);
    }
}
