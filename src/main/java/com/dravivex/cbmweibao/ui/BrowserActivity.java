/*
 * Shows the web page named by the "url" extra in an MWebView, optionally with an ad banner. The
 * start helpers put the extras, init reads the URL, and initView sets up the title bar, the banner
 * and the page load in that order. A positive bannerType first fills the AdView from ads cached in
 * ConfigStore, then requests fresh ones from ApiClient. Back moves through the web history before
 * it leaves the screen.
 */
package com.dravivex.cbmweibao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lorsavan.support.db.config.ConfigStore;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.log.Logger;
import com.lorsavan.support.ui.base.ContentView;
import com.lorsavan.support.util.DisplayUtil;
import com.lorsavan.support.widget.MWebView;
import com.lorsavan.support.widget.TitleBar;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.api.ApiClient;
import com.dravivex.cbmweibao.manager.ConfigManager;
import com.dravivex.cbmweibao.ui.base.BaseActivity;
import com.dravivex.cbmweibao.ui.widget.ad.Ad;
import com.dravivex.cbmweibao.ui.widget.ad.AdView;

import java.util.List;

/**
 * 浏览器界面
 */
@ContentView(R.layout.activity_browser)
public class BrowserActivity extends BaseActivity {

    TitleBar titleBar;
    MWebView webView;
    AdView adView;
    /**
     * Read from the "bannerType" extra in initView; only values above zero show the AdView and
     * load ads.
     */
    int bannerType;//广告类别
    String url;

    /**
     * Asks ApiClient for ads of the current bannerType, with BannerAdLoadHandler receiving the
     * reply; initView calls it only after any cached ads have been put in the AdView.
     */
    private void loadBannerAd() {
        ApiClient.getBannerAd(bannerType, new BannerAdLoadHandler(this));
    }

    /**
     * Static and given only a context, so it keeps no reference to this screen; initView calls it
     * only while no "share_config" entry is stored.
     */
    private static void prefetchConfig(final Context context) {
        ConfigManager.getInstance(context).getConfig(new ShareConfigHandler());
    }

    /**
     * 启动  参数 url
     *
     * @param context
     * @param url
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 启动  参数 url bannerType
     * @param context
     * @param url
     * @param bannerType
     */
    public static void startByBanner(Context context, String url, int bannerType) {
        Intent intent = new Intent(context, BrowserActivity.class);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("bannerType",bannerType);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        super.init();
        // The URL was put as a String, which is Serializable, so it can be read back through
        // getSerializableExtra.
        url = (String) getSerializableExtra("url");
        Logger.log("Browser url is : " + url);
    }

    @Override
    protected void initView() {
        webView = $T(R.id.web_view);
        titleBar = getTitleBar();
        adView = $T(R.id.ad_view);
        //返回键
        titleBar.setLeftButton(new BrowserBackClickListener(this));

        bannerType = getIntExtra("bannerType");
        if (bannerType > 0) {
            webView.setIsJumpOtherPage(true);
            adView.setVisibility(View.VISIBLE);
            adView.setBannerAdHeight(DisplayUtil.getBannerAdHeight(context));

            // Only types 41 and 42 have cached ads, stored under "ads_traff" and "ads_intro"; for
            // example, type 42 reads the "ads_intro" entry.
            String adsCacheKey = "";
            if (41 == bannerType) {
                adsCacheKey = "ads_traff";
            } else if (42 == bannerType) {
                adsCacheKey = "ads_intro";
            }
            String adsCache = ConfigStore.getConfigValue(adsCacheKey);
            // Cached ads are applied only when the entry is non-empty and its "adlist" parses to
            // at least one Ad, so setAds is never called with an empty list.
            if (!TextUtils.isEmpty(adsCache)) {
                Response r = JsonUtil.parseObject(adsCache, Response.class);
                List<Ad> adList = JsonUtil.parseArray(r.getDataStr("adlist"), Ad.class);
                if (adList != null && adList.size() > 0) {
                    adView.setAds(adList);
                }
            }

            loadBannerAd();
        } else {
            adView.setVisibility(View.GONE);
        }

        webView.setTitleBar(titleBar);
        webView.setWebViewClientListener(new BrowserWebViewClientListener(this));
        Logger.log(url);
        // Official URLs are requested with ApiClient's headers; any other URL is loaded without
        // them.
        if (ApiClient.isOfficialUrl(url)) {
            webView.loadUrl(url, ApiClient.getHeaders());
        } else {
            webView.loadUrl(url);
        }

        if (!ConfigStore.exist("share_config")) {
            prefetchConfig(context);
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else
            super.onBackPressed();
    }
}
