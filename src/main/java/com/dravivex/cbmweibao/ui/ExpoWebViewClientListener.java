package com.dravivex.cbmweibao.ui;

/**
 * Links of an expo page that leave it open in the plain browser.
 */
public class ExpoWebViewClientListener extends OpenInBrowserListener {

    public ExpoWebViewClientListener(ExpoBrowserActivity activity) {
        super(activity);
    }
}
