/*
 * Shows an expo web page in an MWebView, and has methods that put share and collect buttons or a
 * single SVG download button on the title bar. init resolves the URL, the expo id and an optional
 * ExpoCompany; initView wires the listeners and loads the page, sending ApiClient headers only for
 * official URLs. Collecting and uncollecting an exhibitor call ApiClient with the expo id from the
 * cached home-page data, and the download fetches an SVG address derived from the page URL behind
 * a loading dialog. A screen opened from a push posts a RefreshEvent when it is destroyed.
 */
package com.dravivex.cbmweibao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lorsavan.support.db.config.ConfigStore;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.image.ImageLoader;
import com.lorsavan.support.log.Logger;
import com.lorsavan.support.ui.base.ContentView;
import com.lorsavan.support.util.DialogUtil;
import com.lorsavan.support.util.EventUtil;
import com.lorsavan.support.widget.MWebView;
import com.lorsavan.support.widget.TitleBar;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.api.ApiClient;
import com.dravivex.cbmweibao.entity.ExpoCompany;
import com.dravivex.cbmweibao.entity.ExpoData;
import com.dravivex.cbmweibao.entity.event.RefreshEvent;
import com.dravivex.cbmweibao.ui.base.BaseActivity;
import com.dravivex.cbmweibao.util.ShareGuideHelper;

/**
 * 展会数据浏览器界面
 */
@ContentView(R.layout.activity_browser)
public class ExpoBrowserActivity extends BaseActivity {

    MWebView webView;
    TitleBar titleBar;
    int shareIconRes;
    int collectIconRes;
    String url;
    /**
     * From the "expoid" extra, or else from the cached "expo_home_page_data"; it stays 0 when
     * neither supplies a value.
     */
    int expoId;
    ExpoCompany company;
    /**
     * True only when the screen is launched through start(context, url, true); onDestroy then
     * posts RefreshEvent(2).
     */
    boolean isPush;

    /**
     * Built once with the screen and handed to the title bar each time updateShareButtons runs.
     */
    View.OnClickListener shareClickListener = new CompanyShareClickListener(this);
    View.OnClickListener collectClickListener = new CompanyCollectClickListener(this);

    @Override
    public void onClick(View v) {

    }

    /**
     * 启动 参数 url
     *
     * @param context
     * @param url
     */
    public static void start(Context context, String url) {
        Intent i = new Intent(context, ExpoBrowserActivity.class);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("url", url);
        context.startActivity(i);
    }

    public static void start(Context context, String url, boolean isPush) {
        Intent i = new Intent(context, ExpoBrowserActivity.class);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("url", url);
        i.putExtra("isPush", isPush);
        context.startActivity(i);
    }


    /**
     * company must not be null, since its URL becomes the page to load; the company itself travels
     * in the "company" extra for the share and collect buttons.
     */
    public static void startByExpoCompany(Context context, ExpoCompany company, int expoId) {
        Intent i = new Intent(context, ExpoBrowserActivity.class);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("expoid", expoId);
        i.putExtra("company", company);
        i.putExtra("url", company.getUrl());
        context.startActivity(i);
    }


    @Override
    public void init() {
        super.init();
        titleBar = getTitleBar();
        url = (String) getSerializableExtra("url");
        Logger.log("ExpoBrowserActivity url is : " + url);
        if (getIntent().hasExtra("expoid")) {
            expoId = getIntExtra("expoid");
        } else {
            String expoData = ConfigStore.getConfigValue("expo_home_page_data");
            if (!TextUtils.isEmpty(expoData)) {
                ExpoData data = JsonUtil.parseObject(expoData, ExpoData.class);
                if (data != null)
                    expoId = data.getExpoId();
            }
        }

        if (getIntent().hasExtra("isPush")) {
            isPush = getIntent().getBooleanExtra("isPush", false);
        }

        if (getIntent().hasExtra("company")) {
            company = (ExpoCompany) getSerializableExtra("company");
            // The share guide appears only once: after the first company page shows it, the saved
            // flag is true and later launches skip it.
            if (objectNotNull(company) && !ConfigStore.getBooleanConfigValue("is_show_share_guide")) {
                ShareGuideHelper.showShareGuideDialog(context);
                ConfigStore.save("is_show_share_guide", true);
            }
        }
    }


    @Override
    protected void initView() {
        // downloadSvg shows this dialog, so it is created here before the page is loaded.
        loadingDialog = DialogUtil.createLoadingDialog(context, "保存中..");
        webView = $T(R.id.web_view);
        webView.setOnPageStartedUrlListener(new CompanyPageStartedListener(this));
        webView.getWebView().getSettings().setBuiltInZoomControls(true);
        titleBar.setLeftButton(new ExpoBackClickListener(this));
        webView.setTitleBar(titleBar);
        webView.setWebViewClientListener(new ExpoWebViewClientListener(this));
        if (ApiClient.isOfficialUrl(url)) {
            webView.loadUrl(url, ApiClient.getHeaders());
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else
            super.onBackPressed();
    }

    /**
     * 更新标题栏分享收藏按钮
     */
    void updateShareButtons() {
        // Nothing changes when no company was passed; otherwise the collect icon follows
        // company.isFav(), using bar_collect1 for a favourite and bar_collect0 for any other
        // company.
        if (company != null) {
            Logger.log("ExpoBrowserActivity set..InfoTitle");
            shareIconRes = R.drawable.bar_share;
            if (company.isFav()) {
                collectIconRes = R.drawable.bar_collect1;
            } else {
                collectIconRes = R.drawable.bar_collect0;
            }
            titleBar.setRight2ImageButton(shareIconRes, collectIconRes, shareClickListener, collectClickListener);
        }
    }

    final void setDownloadButton() {
        Logger.log("ExpoBrowserActivity set..SvgTitle");
        titleBar.setRightBtn2Visibility(View.GONE);
        titleBar.setRightButton(R.drawable.ic_download, new SvgDownloadClickListener(this));
    }

    /**
     * 添加收藏
     */
    final void addCollection() {

        // The expo id comes from the cached home-page data, not from expoId, and nothing is sent
        // when that cache is empty or does not parse. company must be set, because its id is read.
        String expoData = ConfigStore.getConfigValue("expo_home_page_data");

        if (!TextUtils.isEmpty(expoData)) {
            ExpoData data = JsonUtil.parseObject(expoData, ExpoData.class);
            if (data != null) {
                ApiClient.addCompanyCollection(company.getId(), data.getExpoId(), new AddCompanyCollectionHandler(this));
            }
        }

    }

    /**
     * 取消收藏
     */
    final void removeCollection() {
        // Uses the same cache lookup as addCollection but calls delCompanyCollection, so the same
        // preconditions hold.
        String expoData = ConfigStore.getConfigValue("expo_home_page_data");
        if (!TextUtils.isEmpty(expoData)) {
            ExpoData data = JsonUtil.parseObject(expoData, ExpoData.class);
            if (data != null) {
                ApiClient.delCompanyCollection(company.getId(), data.getExpoId(), new DelCompanyCollectionHandler(this));
            }
        }
    }

    /**
     * 下载SVG图片
     */
    final void downloadSvg() {
        loadingDialog.show();
        // ApiClient derives the SVG address from the page URL, and the downloaded result goes to
        // SvgImageDownloadHandler.
        String svgUrl = ApiClient.getSvgImageUrl(url);
        Logger.log("downloadImage:" + svgUrl);
        ImageLoader.downLoadImage(svgUrl, new SvgImageDownloadHandler(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isPush) {
            EventUtil.sendEvent(new RefreshEvent(2));
        }
    }

}
