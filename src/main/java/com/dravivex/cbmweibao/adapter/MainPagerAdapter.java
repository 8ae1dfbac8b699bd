/*
 * Maps pager positions to newly created fragments. FragmentPagerAdapter calls getItem only when it
 * does not already hold the fragment of that page.
 */
package com.dravivex.cbmweibao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dravivex.cbmweibao.ui.fragment.ExpoFragment;
import com.dravivex.cbmweibao.ui.fragment.FindFragment;
import com.dravivex.cbmweibao.ui.fragment.MineFragment;
import com.dravivex.cbmweibao.ui.fragment.NewsFragment;
import com.dravivex.cbmweibao.ui.fragment.TalkFragment;

/**
 * The five pages of the main screen, in the order of its bottom bar: news, viewpoints, find,
 * expo, me.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new NewsFragment();
            case 1:
                return new TalkFragment();
            case 2:
                return new FindFragment();
            case 3:
                return new ExpoFragment();
            // Position 4, and any position outside 0 to 3, gives the me page.
            default:
                return new MineFragment();
        }
    }

    @Override
    public int getCount() {
        // Matches the cases in getItem, counting default as the fifth page.
        return 5;
    }
}
