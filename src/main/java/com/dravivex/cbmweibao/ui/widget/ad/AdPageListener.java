package com.dravivex.cbmweibao.ui.widget.ad;

import android.support.v4.view.ViewPager;

/**
 * Moves the banner's dot with the pages and shows the title of the ad in view.
 */
public class AdPageListener extends ViewPager.SimpleOnPageChangeListener {
    final AdView adView;

    public AdPageListener(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Past the last ad the dot stays on it instead of sliding off the row.
        adView.indicator.setSelectNum(position + (position < adView.adCount - 1 ? positionOffset : 0));
    }

    @Override
    public void onPageSelected(int position) {
        adView.titleView.setText(adView.adapter.getAd(position).getTitle());
    }
}
