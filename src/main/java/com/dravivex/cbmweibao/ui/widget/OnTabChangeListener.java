package com.dravivex.cbmweibao.ui.widget;

import android.support.v4.view.ViewPager;

/**
 * Hears the bottom bar's page changes, after the bar has selected the page's tab.
 */
public interface OnTabChangeListener extends ViewPager.OnPageChangeListener {
}
