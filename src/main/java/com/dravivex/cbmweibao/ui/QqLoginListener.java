/*
 * Forwards a completed QQ sign-in to the account screen, which continues it. An error or a cancel
 * ends the attempt there: the loading dialog closes and a toast gives the reason.
 */
package com.dravivex.cbmweibao.ui;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * The result of a QQ sign-in, handed to the account screen.
 */
public class QqLoginListener implements IUiListener {
    final AccountManageActivity activity;

    public QqLoginListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        activity.onQqLoginComplete(response);
    }

    @Override
    public void onError(UiError error) {
        activity.loadingDialog.dismiss();
        activity.showToast("QQ登录失败：" + error.errorMessage);
    }

    @Override
    public void onCancel() {
        activity.loadingDialog.dismiss();
        activity.showToast("已取消QQ登录");
    }
}
