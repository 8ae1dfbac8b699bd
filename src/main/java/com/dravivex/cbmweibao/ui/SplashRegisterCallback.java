package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.entity.AccountUser;
import com.dravivex.cbmweibao.entity.RegisterResult;
import com.dravivex.cbmweibao.push.PushService;
import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * Keeps the guest account the server made (its key and push tokens) and starts the push service,
 * then starts loading the home data. Start-up goes on even when registering failed.
 */
public class SplashRegisterCallback extends ResponseHandler {
    final SplashActivity splash;

    public SplashRegisterCallback(SplashActivity splash) {
        this.splash = splash;
    }

    @Override
    public void onSuccess(Response response) {
        AccountUser user = JsonUtil.parseObject(response.getData().toJSONString(), RegisterResult.class).getUser();
        if (user != null) {
            if (user.getKeys() != null) ConfigUtil.save("cbm_key", user.getKeys());
            ConfigUtil.save("cbm_user", user);
            ConfigUtil.save("push_token", user.getToken());
            ConfigUtil.save("push_topic", user.getPublic_token());
            PushService.actionStart(splash);
        }
        splash.loadHomepage();
    }

    @Override
    public void onFailure(String msg) {
        splash.loadHomepage();
    }
}
