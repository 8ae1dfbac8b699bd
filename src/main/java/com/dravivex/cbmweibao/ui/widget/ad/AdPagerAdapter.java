/*
 * Keeps its own copy of the ad list and creates one ImageView per page on demand. Each view loads
 * the ad's picture through the support ImageLoader, and its click goes to AdClickHelper. The
 * pager's container removes a page's view when the pager releases it.
 */
package com.dravivex.cbmweibao.ui.widget.ad;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorsavan.support.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per ad, showing its picture; a tap does what the ad asks for.
 */
public class AdPagerAdapter extends PagerAdapter {
    final Context context;
    final List<Ad> ads = new ArrayList<>();

    public AdPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the contents in place, so the pager keeps the same adapter; together with
     * getItemPosition below, every existing page is rebuilt.
     */
    public void setAds(List<? extends Ad> list) {
        ads.clear();
        ads.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Package-private lookup used by the banner's page listeners; a position outside the list
     * throws.
     */
    Ad getAd(int position) {
        return ads.get(position);
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // ad is final so each page's click listener captures that page's ad rather than a
        // position.
        final Ad ad = ads.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(ad.getImg(), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdClickHelper.adImageClick(ad, context);
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so a new list
        // never leaves an old picture in place.
        return POSITION_NONE;
    }
}
