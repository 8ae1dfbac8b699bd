package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.log.LogUtil;
import com.lorsavan.support.widget.MWebView;

/**
 * Links of an expo page that leave it open in the plain browser.
 */
public class ExpoWebViewClientListener implements MWebView.WebViewClientListener {
    final ExpoBrowserActivity activity;

    public ExpoWebViewClientListener(ExpoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJumpOtherPage(String url) {
        BrowserActivity.start(activity, url);
    }

    @Override
    public void onPageFinished(String url) {
        LogUtil.log("ExpoBrowserActivity loaded " + url);
    }
}
