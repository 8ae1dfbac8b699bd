package com.dravivex.cbmweibao.ui;

/**
 * Logging in with the stored key answers as registering does: the account is kept, then the
 * home data loads.
 */
public class SplashLoginCallback extends SplashRegisterCallback {

    public SplashLoginCallback(SplashActivity splash) {
        super(splash);
    }
}
