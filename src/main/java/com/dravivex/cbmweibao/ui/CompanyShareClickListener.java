/*
 * Builds a Share from the exhibitor shown on the expo page and opens the Weibo share screen with
 * it alone. It reads activity.company when tapped, so a company page must be showing.
 */
package com.dravivex.cbmweibao.ui;

import android.view.View;

import com.dravivex.cbmweibao.entity.ExpoCompany;
import com.dravivex.cbmweibao.entity.Share;

/**
 * Opens the Weibo share of the exhibitor: its name and share link, with its logo.
 */
public class CompanyShareClickListener implements View.OnClickListener {
    final ExpoBrowserActivity activity;

    public CompanyShareClickListener(ExpoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ExpoCompany company = activity.company;
        Share share = new Share();
        share.setSource("expo_company");
        share.setTarget("sinaweibo");
        share.setSubject(company.getCompanyName());
        share.setShareLink(company.getShareLink());
        // The body is the name, one space, then the share link.
        share.setBody(company.getCompanyName() + " " + company.getShareLink());
        share.setImageUrl(company.getCompanyLogo());
        ShareArticleToWeiboActivity.start(activity, share);
    }
}
