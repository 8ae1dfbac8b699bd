/*
 * Three guide pages, each built by UpdateGuideFragment from its position.
 */
package com.dravivex.cbmweibao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dravivex.cbmweibao.ui.fragment.UpdateGuideFragment;

/**
 * The three pages of the guide.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return UpdateGuideFragment.getInstance(position);
    }

    @Override
    public int getCount() {
        // A fixed count, so getInstance only ever receives positions 0, 1 and 2.
        return 3;
    }
}
