package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.commons.JsonResult;
import com.dravivex.cbmweibao.entity.AccountUser;
import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;
import com.dravivex.cbmweibao.ui.base.BaseActivity;

/**
 * The server's answer to a login, handed on as a JsonResult (its data, with "resultuser"); a
 * refusal is shown to the user.
 */
abstract class LoginCallback extends ResponseHandler {
    final BaseActivity screen;

    LoginCallback(BaseActivity screen) {
        this.screen = screen;
    }

    abstract void onLogin(JsonResult result);

    @Override
    public void onSuccess(Response response) {
        JsonResult result = new JsonResult();
        result.setJson(response.getData());
        result.setResult(response.getData().getBooleanValue("result"));
        onLogin(result);
    }

    @Override
    public void onFailure(String msg) {
        screen.loadingDialog.dismiss();
        screen.showToast("登录失败：" + msg);
    }

    /**
     * Keeps the Weibo account the user signed in with, the one shares go to.
     */
    static void saveWeiboAccount(JsonResult result, String openId, String token, String userName) {
        AccountUser user = result.getObjectFromJson("resultuser", AccountUser.class);
        ConfigUtil.save("weibo_uid", openId);
        ConfigUtil.save("weibo_token", token);
        ConfigUtil.save("weibo_username", userName);
        ConfigUtil.save("weibo_avatar", user.getUserAvatar());
    }
}
