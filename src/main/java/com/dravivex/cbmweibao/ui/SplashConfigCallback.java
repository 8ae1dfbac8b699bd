package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * Keeps the client settings the server hands out (Weibo app key and callback, share settings),
 * then loads the red dots.
 */
public class SplashConfigCallback extends ResponseHandler {
    static final String[] KEYS = {"weibo_appkey", "weibo_callback", "share_config"};
    final SplashActivity splash;

    public SplashConfigCallback(SplashActivity splash) {
        this.splash = splash;
    }

    @Override
    public void onSuccess(Response response) {
        for (String key : KEYS) {
            String value = response.getDataStr(key);
            if (value != null) ConfigUtil.save(key, value);
        }
        splash.loadRedDots();
    }

    @Override
    public void onFailure(String msg) {
        splash.loadRedDots();
    }
}
