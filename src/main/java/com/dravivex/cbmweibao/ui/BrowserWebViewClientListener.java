package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.log.LogUtil;
import com.lorsavan.support.widget.MWebView;

/**
 * A link tapped on a page with a banner strip opens in a new browser, so the strip's page stays.
 */
public class BrowserWebViewClientListener implements MWebView.WebViewClientListener {
    final BrowserActivity activity;

    public BrowserWebViewClientListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJumpOtherPage(String url) {
        BrowserActivity.start(activity, url);
    }

    @Override
    public void onPageFinished(String url) {
        LogUtil.log("BrowserActivity loaded " + url);
    }
}
