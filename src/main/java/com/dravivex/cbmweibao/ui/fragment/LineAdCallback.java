/*
 * Drives the find page's ad image from the line-ad response. A parsed ad makes the image visible,
 * loads its picture and sets a click that hands the ad to AdClickHelper. No ad or a failed request
 * hides the image.
 */
package com.dravivex.cbmweibao.ui.fragment;

import android.view.View;

import com.dravivex.cbmweibao.ui.widget.ad.Ad;
import com.dravivex.cbmweibao.ui.widget.ad.AdClickHelper;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;
import com.lorsavan.support.image.ImageLoader;

/**
 * Shows the find page's line ad (data.ad) above its list, or nothing when there is none; a tap
 * does what the ad asks for.
 */
public class LineAdCallback extends ResponseHandler {
    final FindFragment fragment;

    public LineAdCallback(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Response response) {
        final Ad ad = JsonUtil.parseObject(response.getDataStr("ad"), Ad.class);
        // A null result covers both an absent and an unreadable data.ad. Hiding the image keeps an
        // earlier ad from staying on screen.
        if (ad == null) {
            fragment.adImage.setVisibility(View.GONE);
            return;
        }
        // The image is made visible again because an earlier response may have hidden it.
        fragment.adImage.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(ad.getImg(), fragment.adImage);
        fragment.adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdClickHelper.adImageClick(ad, fragment.getActivity());
            }
        });
    }

    @Override
    public void onFailure(String msg) {
        fragment.adImage.setVisibility(View.GONE);
    }
}
