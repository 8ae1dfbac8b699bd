package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * Keeps the expo home data for the expo pages, then loads the client settings.
 */
public class SplashHomepageCallback extends ResponseHandler {
    final SplashActivity splash;

    public SplashHomepageCallback(SplashActivity splash) {
        this.splash = splash;
    }

    @Override
    public void onSuccess(Response response) {
        ConfigUtil.save("expo_home_page_data", response.getData().toJSONString());
        splash.loadConfig();
    }

    @Override
    public void onFailure(String msg) {
        splash.loadConfig();
    }
}
