package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.entity.RedDot;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

/**
 * Lights the new-message dot when the server has unread messages, then loads the next start
 * picture.
 */
public class SplashRedDotsCallback extends ResponseHandler {
    final SplashActivity splash;

    public SplashRedDotsCallback(SplashActivity splash) {
        this.splash = splash;
    }

    @Override
    public void onSuccess(Response response) {
        RedDot.setRedDot("my_message", response.getData().getBooleanValue("my_message"));
        splash.loadPreStartAd();
    }

    @Override
    public void onFailure(String msg) {
        splash.loadPreStartAd();
    }
}
