package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.dravivex.cbmweibao.ui.widget.ad.AdPagerAdapter;

/**
 * The pages of an ad carousel, one picture an ad; a tap does what the ad asks. With more than
 * one ad the pages go round and round, so the carousel can always turn to the next one.
 */
public class AdImageAdapter extends AdPagerAdapter {

    public AdImageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return super.getCount() > 1 ? super.getCount() * 1000 : super.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position % super.getCount());
    }
}
