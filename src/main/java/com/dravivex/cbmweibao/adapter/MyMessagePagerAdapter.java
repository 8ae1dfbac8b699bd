/*
 * A fixed two-page messages pager; TITLES gives both the page count and the tab labels.
 */
package com.dravivex.cbmweibao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dravivex.cbmweibao.ui.fragment.MyMessageFragment;
import com.dravivex.cbmweibao.ui.fragment.MyReplyMessageFragment;

/**
 * The two pages of my messages: notices, then replies to my comments.
 */
public class MyMessagePagerAdapter extends FragmentPagerAdapter {

    /**
     * Index 0 is notices, 1 replies.
     */
    static final String[] TITLES = {"消息", "回复"};

    public MyMessagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment per call; any position other than 0 gives the reply page.
        return position == 0 ? new MyMessageFragment() : new MyReplyMessageFragment();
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
