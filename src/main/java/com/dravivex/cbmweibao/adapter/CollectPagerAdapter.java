/*
 * A fixed two-page favourites pager; TITLES gives both the page count and the tab labels, and
 * getItem builds a new fragment for a position.
 */
package com.dravivex.cbmweibao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dravivex.cbmweibao.ui.fragment.CollectAgendaFragment;
import com.dravivex.cbmweibao.ui.fragment.CollectExpoFragment;

/**
 * The two pages of the expo favourites: exhibitors, then schedules.
 */
public class CollectPagerAdapter extends FragmentPagerAdapter {
    /**
     * Index 0 is exhibitors, 1 schedules; the array length is the page count.
     */
    static final String[] TITLES = {"展商", "日程"};

    public CollectPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the schedule page.
        return position == 0 ? new CollectExpoFragment() : new CollectAgendaFragment();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
