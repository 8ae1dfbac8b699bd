/*
 * Builds the expo home tab: a header holding a banner ad carousel, a menu grid and up to two image
 * ad slots, followed by the paged expo news list. Everything depends on the ExpoData cached under
 * expo_home_page_data. initView parses it and builds the header, or, when it is absent, asks
 * dataManager for the homepage through HomepageCallback. addHeader is package-private, so
 * same-package code can build the header later. Menu cells and both ad slots all resolve their
 * target through handleItemClick, which dispatches on the item's type string.
 */
package com.dravivex.cbmweibao.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.image.ImageUtil;
import com.lorsavan.support.ui.ViewFinder;
import com.lorsavan.support.ui.adapter.BaseListAdapter;
import com.lorsavan.support.util.ViewUtil;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.ArticleListAdapter;
import com.dravivex.cbmweibao.adapter.MenuAdapter;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.ExpoData;
import com.dravivex.cbmweibao.entity.ExpoItem;
import com.dravivex.cbmweibao.ui.AgendaListActivity;
import com.dravivex.cbmweibao.ui.ArticleBodyActivity;
import com.dravivex.cbmweibao.ui.BrowserActivity;
import com.dravivex.cbmweibao.ui.ExpoBrowserActivity;
import com.dravivex.cbmweibao.ui.ExpoCollectActivity;
import com.dravivex.cbmweibao.ui.ExpoCompanyTypeActivity;
import com.dravivex.cbmweibao.ui.base.BaseListFragment;
import com.dravivex.cbmweibao.ui.widget.ad.Ad;
import com.dravivex.cbmweibao.ui.widget.ad.AdView;

import java.util.ArrayList;
import java.util.List;

public class ExpoFragment extends BaseListFragment {
    LinearLayout adLayout2;
    ImageView adImage1;
    ImageView adImage2;
    AdView adView;
    ExpoData expoData;
    ExpoItem adItem1;
    ExpoItem adItem2;

    /**
     * 处理item的点击事件
     */
    private void handleItemClick(ExpoItem item) {
        // Types are compared ignoring case. A "web" item whose URL contains expoweb/svg opens the
        // expo browser, while other URLs open the plain browser. Any unmatched type also falls
        // back to opening its URL in BrowserActivity. The jsoncompany branch reads the expo id
        // from expoData.
        if ("web".equalsIgnoreCase(item.getType())) {
            if (item.getUrl().contains("expoweb/svg"))
                ExpoBrowserActivity.start(context, item.getUrl());
            else
                BrowserActivity.start(context, item.getUrl());
        } else if ("JsonSiteActivities".equalsIgnoreCase(item.getType())) {
            BrowserActivity.startByBanner(context, item.getUrl(), 41);
        } else if ("JsonExhibitionIntroduction".equalsIgnoreCase(item
                .getType())) {
            BrowserActivity.startByBanner(context, item.getUrl(), 42);
        } else if ("jsoncompany".equalsIgnoreCase(item.getType())) {
            Intent intent = new Intent();
            intent.setClass(context, ExpoCompanyTypeActivity.class);
            intent.putExtra("expoid", expoData.getExpoId());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);

        } else if ("JsonCompanyFavorit".equalsIgnoreCase(item.getType())) {
            startActivity(ExpoCollectActivity.class);
        } else if ("JsonSchedule".equalsIgnoreCase(item.getType())) {
            startActivity(AgendaListActivity.class);
        } else {
            BrowserActivity.start(context, item.getUrl());
        }
    }

    /**
     * 加载首页信息
     */
    private void loadHomepage() {
        dataManager.getHomepage(new HomepageCallback(this));
    }

    final void addHeader() {
        View headView = LayoutInflater.from(context).inflate(R.layout.expo_header, null);
        adView = ViewFinder.$T(headView, R.id.ad_view);
        adView.setBannerAdHeight(ViewUtil
                .getBannerAdHeight(context));
        // Cached ads are stored as a response object whose adlist field holds the array; the
        // carousel is only given a non-empty list.
        String json = ConfigUtil.getConfigValue("ads_expo");
        if (!TextUtils.isEmpty(json)) {
            List<Ad> ads = JsonUtil.parseArray(
                    JsonUtil.parseObject(json, Response.class)
                            .getDataStr("adlist"),
                    Ad.class);
            if (ads != null&&ads.size()>0)adView.setAds(ads);
        }
        // Any exception while building the grid or the ad slots is only printed; the header is
        // still attached, the refresh listener set and the banner requested below.
        try {
            GridView mGv = ViewFinder.$T(headView, R.id.gv_menu);
            adImage1 = ViewFinder.$(headView, R.id.iv_grid_ad, this);
            adLayout2 = ViewFinder.$(headView, R.id.ll_grid_ad2, this);
            adImage2 = ViewFinder.$(headView, R.id.iv_grid_ad2, this);
            final MenuAdapter mAdapter = new MenuAdapter(context);
            mGv.setAdapter(mAdapter);
            List<ExpoItem> items = expoData.getExpoItems();
            List<ExpoItem> menuItems = new ArrayList<ExpoItem>();
            // Menu type 1 fills the first image ad, type 2 goes to the grid and type 3 fills the
            // second ad block. If several items share type 1 or 3, the last one becomes both the
            // click target and the shown image.
            for (ExpoItem item : items) {
                if (item.getMemuType() == 1) {
                    adItem1 = item;
                    adImage1.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adImage1
                            .getLayoutParams();
                    // The first ad is sized to two thirds of the screen width; for example, 1080
                    // px gives (int)(1080 * 2 / 3.0F) = 720 px.
                    params.width = (int) (ViewUtil
                            .getDisplayManager(context).widthPixels * 2 / 3.0F);
                    ImageUtil.loadImage(item.getIcon(),
                            adImage1);
                }
                if (item.getMemuType() == 2) {
                    menuItems.add(item);
                }
                if (item.getMemuType() == 3) {
                    adItem2 = item;
                    adLayout2.setVisibility(View.VISIBLE);
                    ImageUtil.loadImage(item.getIcon(),
                            adImage2);
                }
            }
            mAdapter.refresh(menuItems);

            int gvHeight = ViewUtil.getGvHeight(mGv, 4, context, 20);
            ViewGroup.LayoutParams params = mGv.getLayoutParams();
            params.height = gvHeight;

            mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ExpoItem item = mAdapter.getItem(position);
                    handleItemClick(item);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView.addHeaderView(headView);
        listView.setRefresh(new ExpoRefreshListener(this));
        loadBannerAd();
    }

    /**
     * 加载横幅广告
     */
    final void loadBannerAd() {
        dataManager.getBannerAd(16, new BannerAdCallback(this));
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        String json = ConfigUtil
                .getConfigValue("expo_home_page_data");
        if (!TextUtils.isEmpty(json)) {
            expoData = JsonUtil.parseObject(json, ExpoData.class);
            addHeader();
        } else
            loadHomepage();

    }

    @Override
    protected void loadData() {
        // Without expo data no fetch is made, and requestEnd closes the loading cycle. With it,
        // news for the expo id is requested under the cache key ExpoFragment_expo_news.
        if (expoData != null)
            dataManager.getExpoNews(expoData.getExpoId(), page, createListCallback(
                    getCacheKey("expo_news"), Article.class));
        else
            requestEnd();
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new ArticleListAdapter(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each ad slot opens the item captured for it in addHeader.
            case R.id.iv_grid_ad:
                handleItemClick(adItem1);
                break;
            case R.id.iv_grid_ad2:
                handleItemClick(adItem2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Position 0 is the header view, so position n maps to adapter item n - 1, which is marked
        // read before its article opens.
        if (position != 0) {
            ((ArticleListAdapter) adapter).hasRead(position - 1);
            Article article = (Article) adapter.getItem(position - 1);
            ArticleBodyActivity.start(context, article);
        }
    }
}
