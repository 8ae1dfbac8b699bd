package com.dravivex.cbmweibao.ui.widget.ad;

import android.support.v4.view.ViewPager;

/**
 * Tells the banner's listener, if one is set, which ad is shown.
 */
public class AdPageTrackListener extends ViewPager.SimpleOnPageChangeListener {
    final AdView adView;

    public AdPageTrackListener(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onPageSelected(int position) {
        if (adView.pageChangeListener != null) {
            adView.pageChangeListener.onAdPageChanged(position, adView.adapter.getAd(position));
        }
    }
}
