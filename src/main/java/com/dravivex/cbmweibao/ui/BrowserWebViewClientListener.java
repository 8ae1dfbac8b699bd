package com.dravivex.cbmweibao.ui;

/**
 * A link tapped on a page with a banner strip opens in a new browser, so the strip's page stays.
 */
public class BrowserWebViewClientListener extends OpenInBrowserListener {

    public BrowserWebViewClientListener(BrowserActivity activity) {
        super(activity);
    }
}
