package com.dravivex.cbmweibao.ui;

import android.os.Bundle;

import com.lorsavan.support.db.config.ConfigUtil;
import com.dravivex.cbmweibao.ui.base.BaseActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * The result of a Sina Weibo sign-in: a valid one hands on the uid and token (its lifetime is
 * kept as "weibo_expires" for the login that follows); a failed or cancelled one is told.
 */
abstract class SinaAuthListener implements WeiboAuthListener {
    final BaseActivity screen;

    SinaAuthListener(BaseActivity screen) {
        this.screen = screen;
    }

    abstract void onAuthorized(String uid, String token);

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        if (token.isSessionValid()) {
            ConfigUtil.save("weibo_expires", values.getString("expires_in"));
            onAuthorized(token.getUid(), token.getToken());
        } else {
            screen.loadingDialog.dismiss();
            screen.showToast("微博授权失败");
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        screen.loadingDialog.dismiss();
        screen.showToast("微博授权失败：" + e.getMessage());
    }

    @Override
    public void onCancel() {
        screen.loadingDialog.dismiss();
        screen.showToast("已取消微博授权");
    }
}
