package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.ui.widget.ad.Ad;
import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * The last start-up step: the guide on the first run, else the start ad when there is one and
 * the app was not opened by a push, else the main screen.
 */
public class SplashStartAdCallback extends ResponseHandler {
    final SplashActivity splash;

    public SplashStartAdCallback(SplashActivity splash) {
        this.splash = splash;
    }

    @Override
    public void onSuccess(Response response) {
        Ad ad = JsonUtil.parseObject(response.getDataStr("ad"), Ad.class);
        if (!ConfigUtil.getBooleanConfigValue("has_show_guide")) {
            splash.gotoGuide();
        } else if (ad != null && ad.getImg() != null
                && !"ACTION.CBM.PUSH".equals(splash.getIntent().getAction())) {
            FullScreenAdActivity.start(splash, ad);
            splash.finish();
        } else {
            splash.gotoMain();
        }
    }

    @Override
    public void onFailure(String msg) {
        if (ConfigUtil.getBooleanConfigValue("has_show_guide")) splash.gotoMain();
        else splash.gotoGuide();
    }
}
