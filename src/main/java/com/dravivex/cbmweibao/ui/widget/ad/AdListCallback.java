package com.dravivex.cbmweibao.ui.widget.ad;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

import java.util.List;

/**
 * Fresh banner ads (data.adlist) go into a banner, and, with a cache key, are kept for the next
 * time the banner is built.
 */
public class AdListCallback extends ResponseHandler {
    final AdView adView;
    final String cacheKey;

    public AdListCallback(AdView adView, String cacheKey) {
        this.adView = adView;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onSuccess(Response response) {
        if (cacheKey != null) ConfigUtil.save(cacheKey, response.toJson());
        List<Ad> ads = JsonUtil.parseArray(response.getDataStr("adlist"), Ad.class);
        adView.setAds(ads);
    }
}
