package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravivex.cbmweibao.entity.Ad;
import com.dravivex.widget.ad.AdUtil;
import com.lorsavan.support.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of an ad carousel, one picture an ad; a tap does what the ad asks. With more than
 * one ad the pages go round and round, so the carousel can always turn to the next one.
 */
public class AdImageAdapter extends PagerAdapter {
    private final Context context;
    private final List<Ad> ads = new ArrayList<Ad>();

    public AdImageAdapter(Context context) {
        this.context = context;
    }

    public void setAds(List<Ad> list) {
        ads.clear();
        ads.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ads.size() > 1 ? ads.size() * 1000 : ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Ad ad = ads.get(position % ads.size());
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setContentDescription(ad.getTitle());
        ImageLoader.loadImage(ad.getImg(), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtil.adImageClick(ad, context);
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
        return POSITION_NONE;
    }
}
