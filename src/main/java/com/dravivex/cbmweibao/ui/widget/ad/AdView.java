/*
 * A banner carousel. It inflates ad_view, which holds a ViewPager backed by AdPagerAdapter, a
 * title TextView and a CircleIndicator of dots. setAds passes the list to the adapter, then syncs
 * the title and dots to the current page. With more than one ad it starts an AdScrollHandler that
 * advances the pager on its own. Two page listeners, AdPageListener and AdPageTrackListener, are
 * bound to this view, and pageChangeListener holds a caller's callback for them to use.
 */
package com.dravivex.cbmweibao.ui.widget.ad;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsavan.support.util.CollectionUtils;
import com.dravivex.cbmweibao.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 广告滚动控件
 */

public class AdView extends FrameLayout {

    Context context;
    CircleIndicator indicator;  //指示点
    AdPageChangeListener pageChangeListener;
    int adCount=0;
    AdPagerAdapter adapter;
    TextView titleView;
    ViewPager viewPager;
    AdScrollHandler scrollHandler;  //滚动
    /**
     * Height in pixels, written straight into the pager's layout params. The default is 190 px.
     */
    int bannerHeight=190;    //banner广告的高度

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor this returns before inflating, so all view fields stay null.
        if (isInEditMode()) return;
        this.context=context;
        View view=LayoutInflater.from(context).inflate(R.layout.ad_view,this);
        titleView=(TextView)view.findViewById(R.id.tv_ad_title);
        viewPager=(ViewPager)view.findViewById(R.id.ad_pager);
        viewPager.getLayoutParams().height=bannerHeight;
        viewPager.setOnPageChangeListener(new AdPageListener(this));
        adapter=new AdPagerAdapter(context);
        viewPager.setAdapter(adapter);
        indicator=(CircleIndicator)view.findViewById(R.id.indicator);
        indicator.setSelectNum(0);
        viewPager.addOnPageChangeListener(new AdPageTrackListener(this));
    }

    /**
     * 设置广告
     */
    public void setAds(List<Ad> ads) {
        // A null or empty list leaves the previous ads and adCount unchanged.
        if (CollectionUtils.listIsEmpty(ads)) return;
        adapter.setAds(ads);
        adCount=ads.size();
        // With one ad, its title is shown, the dots are hidden and no auto-scroll is started.
        if (ads.size() == 1) {
            titleView.setText(ads.get(0).getTitle());
            indicator.setVisibility(View.GONE);
        }
        if (ads.size() > 1) {
            // Clamps the pager's page to the last ad. For example, page 4 with 3 ads gives 2, so
            // the title and dot match an ad that exists. setPointNum must come before setSelectNum
            // because setSelectNum clamps against the point count.
            int current = Math.min(viewPager.getCurrentItem(), ads.size() - 1);
            indicator.setVisibility(View.VISIBLE);
            indicator.setPointNum(ads.size());
            indicator.setSelectNum(current);
            titleView.setText(ads.get(current).getTitle());
            // The handler is created only once. Later calls reuse the running one rather than
            // starting a second message chain.
            if (scrollHandler == null) {
                scrollHandler = new AdScrollHandler(viewPager, 0, new WeakReference<>(context));
                scrollHandler.sendEmptyMessageDelayed(AdScrollHandler.SCROLL, AdScrollHandler.INTERVAL);
            }
        }
    }

    /**
     * 设置banner高度
     */
    public void setBannerAdHeight(int adHeight)
    {
        // Updates the layout params in place, the same way the constructor does.
        bannerHeight=adHeight;
        viewPager.getLayoutParams().height=adHeight;
    }

    /**
     * 设置页面滑动回调
     */
    public void setOnPageChangeListener(AdPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

}
