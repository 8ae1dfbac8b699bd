/*
 * Routes a tap on a tab in the bar's list to BottomTabbar.setCurrentItem with the tapped position,
 * so the list index is used directly as the page index.
 */
package com.dravivex.cbmweibao.ui.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped tab shows its page.
 */
public class TabItemClickListener implements AdapterView.OnItemClickListener {
    final BottomTabbar tabbar;

    public TabItemClickListener(BottomTabbar tabbar) {
        this.tabbar = tabbar;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        tabbar.setCurrentItem(position);
    }
}
