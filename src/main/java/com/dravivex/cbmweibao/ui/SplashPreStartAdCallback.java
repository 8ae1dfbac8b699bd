/*
 * One link in the splash start-up chain. It reads data.ad and fetches that ad's picture ahead of
 * time, with a listener that does nothing. Success and failure both continue with
 * splash.loadStartAd(), so this step never stops start-up.
 */
package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.ui.widget.ad.Ad;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;
import com.lorsavan.support.image.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Downloads the picture of the next start ad ahead of time, then asks for this start's ad.
 */
public class SplashPreStartAdCallback extends ResponseHandler {
    final SplashActivity splash;

    public SplashPreStartAdCallback(SplashActivity splash) {
        this.splash = splash;
    }

    @Override
    public void onSuccess(Response response) {
        Ad ad = JsonUtil.parseObject(response.getDataStr("ad"), Ad.class);
        // A null ad, meaning data.ad is absent or could not be parsed, or an ad without a picture,
        // skips the download but still continues the chain.
        if (ad != null && ad.getImg() != null) {
            ImageLoader.downLoadImage(ad.getImg(), new SimpleImageLoadingListener());
        }
        splash.loadStartAd();
    }

    @Override
    public void onFailure(String msg) {
        splash.loadStartAd();
    }
}
