/*
 * Handles the logout answer. The data parses as a RegisterResult whose user becomes the stored
 * account, and a LOGIN refresh event goes out. Then the dialog closes and the screen shows the
 * logged-out state. On failure only the dialog closes and a toast shows the message.
 */
package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.entity.AccountUser;
import com.dravivex.cbmweibao.entity.RegisterResult;
import com.dravivex.cbmweibao.entity.event.RefreshEvent;
import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;
import com.lorsavan.support.util.EventUtil;

/**
 * Logging out: the server hands back a guest account, whose key the app uses from now on; the
 * stored login is dropped and the Me tab redrawn.
 */
public class LogoutCallback extends ResponseHandler {
    final AccountManageActivity activity;

    public LogoutCallback(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response response) {
        AccountUser guest = JsonUtil.parseObject(response.getData().toJSONString(), RegisterResult.class).getUser();
        // The guest's keys, user, push token and public token replace the stored ones, and
        // is_login becomes false, so every stored login value now belongs to the guest.
        ConfigUtil.save("cbm_key", guest.getKeys());
        ConfigUtil.save("cbm_user", guest);
        ConfigUtil.save("push_token", guest.getToken());
        ConfigUtil.save("push_topic", guest.getPublic_token());
        ConfigUtil.save("is_login", false);
        EventUtil.sendEvent(new RefreshEvent(RefreshEvent.LOGIN));
        activity.logoutDialog.dismiss();
        activity.showLoggedOutState();
    }

    @Override
    public void onFailure(String msg) {
        activity.logoutDialog.dismiss();
        activity.showToast("退出登录失败：" + msg);
    }
}
