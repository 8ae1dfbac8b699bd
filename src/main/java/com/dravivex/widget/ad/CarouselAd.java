package com.dravivex.widget.ad;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.dravivex.cbmweibao.adapter.AdImageAdapter;
import com.dravivex.cbmweibao.entity.Ad;
import com.lorsavan.support.util.DisplayUtil;

import java.util.List;

/**
 * A banner of ads for the head of a list, turned every 5 s while started: its owner's handler
 * gets message 0, shows the next page and posts the next turn.
 */
public class CarouselAd {
    private final ViewPager viewPager;
    private final AdImageAdapter adapter;
    private Handler handler;

    public CarouselAd(Context context) {
        viewPager = new ViewPager(context);
        viewPager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtil.getBannerAdHeight(context)));
        adapter = new AdImageAdapter(context);
        viewPager.setAdapter(adapter);
        viewPager.setVisibility(View.GONE);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public View getAdView() {
        return viewPager;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Shows these ads from the first; no ads hide the banner. */
    public void setAds(List<Ad> ads) {
        adapter.setAds(ads);
        viewPager.setCurrentItem(0, false);
        viewPager.setVisibility(ads.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void startAd() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    public void stopAd() {
        handler.removeMessages(0);
    }
}
