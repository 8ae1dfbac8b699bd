package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;
import com.dravivex.cbmweibao.ui.base.BaseActivity;

/**
 * The Weibo profile of a signed-in uid: its name is handed on, with the token's lifetime, to
 * the app's login.
 */
abstract class SinaUserInfoCallback extends ResponseHandler {
    final BaseActivity screen;

    SinaUserInfoCallback(BaseActivity screen) {
        this.screen = screen;
    }

    abstract void onUserInfo(String expires, String userName);

    @Override
    public void onSuccess(Response response) {
        onUserInfo(ConfigUtil.getConfigValue("weibo_expires"), response.getData().getString("screen_name"));
    }

    @Override
    public void onFailure(String msg) {
        screen.loadingDialog.dismiss();
        screen.showToast("获取微博用户信息失败：" + msg);
    }
}
