package com.dravivex.cbmweibao.ui;

import com.lorsavan.support.widget.MWebView;

/**
 * Sets the title bar for the page that starts: share and favourite buttons on a company page,
 * the download button on an expo hall (svg) page, whose address then becomes the one to download.
 */
public class CompanyPageStartedListener implements MWebView.OnPageStartedUrlListener {
    final ExpoBrowserActivity activity;

    public CompanyPageStartedListener(ExpoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(String url) {
        if (activity.company != null) {
            activity.updateShareButtons();
        } else if (url != null && url.contains("expoweb/svg")) {
            activity.url = url;
            activity.setDownloadButton();
        }
    }
}
