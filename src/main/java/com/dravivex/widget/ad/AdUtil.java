package com.dravivex.widget.ad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.Ad;
import com.dravivex.cbmweibao.ui.widget.ad.AdClickHelper;
import com.lorsavan.support.image.ImageLoader;

/**
 * The older screens' ad helpers: a tapped ad does what it asks, and a banner bar shows one ad.
 */
public class AdUtil {

    public static void adImageClick(Ad ad, Context context) {
        AdClickHelper.adImageClick(ad, context);
    }

    /** Shows the ad's picture in the bar (its ImageView iv_ad_img); a tap opens the ad. */
    public static void showBannerAd(final Context context, final Ad ad, View bar) {
        ImageView image = (ImageView) bar.findViewById(R.id.iv_ad_img);
        ImageLoader.loadImage(ad.getImg(), image);
        image.setVisibility(View.VISIBLE);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adImageClick(ad, context);
            }
        });
        bar.setVisibility(View.VISIBLE);
    }
}
