/*
 * Shows ads in a fixed-height pager with a title line and a dot indicator. The constructor
 * inflates the layout and wires up the adapter and two page listeners. setAds then fills the
 * adapter and shows the first title, and for more than one ad it also shows the dots and starts
 * timed auto-scrolling.
 */
package com.lorsavan.support.widget.ad;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsavan.support.R;
import com.lorsavan.support.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdView extends FrameLayout {
    ViewPager adPager;
    CircleIndicator indicator;
    TextView titleView;
    AutoScrollHandler autoScrollHandler;
    /**
     * Height in pixels, because it is written straight into the pager's layout params.
     */
    int bannerHeight = 190;
    AdPagerAdapter adapter;
    AdPageListener pageChangeListener;
    Context context;
    int adCount ;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.ad_view, this);
        titleView = (TextView)view.findViewById(R.id.tv_ad_title);
        adPager = (ViewPager)view.findViewById(R.id.ad_pager);
        adPager.getLayoutParams().height = bannerHeight;
        // The pager keeps this listener apart from those added through addOnPageChangeListener, so
        // this one and the indicator listener both get page events.
        adPager.setOnPageChangeListener(new AdViewPageListener(this));
        adapter = new AdPagerAdapter(context);
        adPager.setAdapter(adapter);
        indicator = (CircleIndicator)view.findViewById(R.id.indicator);
        indicator.setSelectNum(0.0F);
        adPager.addOnPageChangeListener(new AdIndicatorPageListener(this));
    }

    /**
     * An empty list changes nothing; one ad shows its title and hides the dots, while three ads
     * show three dots.
     */
    public void setAds(List<Ad> ads){
        if(!CollectionUtils.listIsEmpty(ads)){
            adapter.setAds(ads);
            adCount = ads.size();
            if(ads.size() ==1){
                titleView.setText(ads.get(0).getTitle());
                indicator.setVisibility(GONE);
            }

            if(ads.size() >1){
                indicator.setVisibility(VISIBLE);
                indicator.setPointNum(ads.size());
                titleView.setText(ads.get(0).getTitle());
                // Start auto-scrolling only once
                if(autoScrollHandler == null){
                    // The first message, with code 1, is sent after 5000 ms; the handler holds the
                    // context only weakly.
                    autoScrollHandler = new AutoScrollHandler(adPager,0,new WeakReference<Context>(context));
                    autoScrollHandler.sendEmptyMessageDelayed(1,5000L);
                }
            }
        }
    }

    public void setBannerAdHeight(int height){
        bannerHeight = height;
        adPager.getLayoutParams().height = height;
    }

    public void setOnPageChangeListener(AdPageListener listener){
        pageChangeListener = listener;
    }

}
