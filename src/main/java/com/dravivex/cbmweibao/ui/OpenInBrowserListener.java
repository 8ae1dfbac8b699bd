package com.dravivex.cbmweibao.ui;

import android.content.Context;

import com.lorsavan.support.widget.MWebView;

/**
 * A link tapped on a page opens in the browser screen instead of replacing the page.
 */
class OpenInBrowserListener implements MWebView.WebViewClientListener {
    final Context context;

    OpenInBrowserListener(Context context) {
        this.context = context;
    }

    @Override
    public void onJumpOtherPage(String url) {
        BrowserActivity.start(context, url);
    }
}
