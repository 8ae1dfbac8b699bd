package com.dravivex.cbmweibao.ui.widget;

import android.support.v4.view.ViewPager;

/**
 * Follows the pager: the tab of the page in view is selected, then the bar's own listener hears
 * of it.
 */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final BottomTabbar tabbar;

    public TabPageChangeListener(BottomTabbar tabbar) {
        this.tabbar = tabbar;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (tabbar.pageChangeListener != null) {
            tabbar.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        tabbar.changeTabbar(position);
        if (tabbar.pageChangeListener != null) tabbar.pageChangeListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (tabbar.pageChangeListener != null) tabbar.pageChangeListener.onPageScrollStateChanged(state);
    }
}
