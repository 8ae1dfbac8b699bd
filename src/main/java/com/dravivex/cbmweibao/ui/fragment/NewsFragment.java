/*
 * Shows the news article list below a banner ad header. initView adds the header, fills it at once
 * from the cached "ads_news" config when that holds a non-empty ad list, installs the refresh
 * listener and then calls getBannerAd with 3 through NewsAdCallback. Because the header takes list
 * position 0, each click position is shifted down by one to index the adapter.
 */
package com.dravivex.cbmweibao.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.lorsavan.support.db.config.ConfigHelper;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.log.Logger;
import com.lorsavan.support.ui.ViewFinder;
import com.lorsavan.support.ui.adapter.BaseListAdapter;
import com.lorsavan.support.util.DisplayUtil;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.ArticleListAdapter;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.ui.ArticleBodyActivity;
import com.dravivex.cbmweibao.ui.base.BaseListFragment;
import com.dravivex.cbmweibao.ui.widget.ad.Ad;
import com.dravivex.cbmweibao.ui.widget.ad.AdView;

import java.util.List;

/**
 * 资讯Fragment
 */
public class NewsFragment extends BaseListFragment {

    final void loadBannerAd() {
        // Declared final so subclasses cannot replace it; the callback receives this fragment.
        dataManager.getBannerAd(3, new NewsAdCallback(this));
    }

    AdView adView;

    @Override
    public void initView(View view) {
        super.initView(view);
        // 顶部Ad
        View adLayout = LayoutInflater.from(context).inflate(R.layout.list_header_ad, null);
        adView = ViewFinder.$T(adLayout, R.id.ad_view);
        adView.setBannerAdHeight(DisplayUtil.getBannerAdHeight(context));
        listView.addHeaderView(adLayout);

        // 先用缓存的广告配置
        String adsCacheStr = ConfigHelper.getConfigValue("ads_news");
        // A missing or empty cache string leaves the header without ads at this point, and only a
        // parsed list with at least one ad is applied.
        if (!TextUtils.isEmpty(adsCacheStr)) {
            Response response = JsonUtil.parseObject(adsCacheStr, Response.class);
            String adsStr = response.getDataStr("adlist");
            List list = JsonUtil.parseArray(adsStr, Ad.class);

            if (list != null && list.size() > 0) {
                Logger.log("set ads in cache !");
                adView.setAds(list);
            }
        }

        listView.setRefresh(new NewsRefreshListener(this));

        loadBannerAd();
    }

    @Override
    protected void loadData() {
        // Articles are cached under the "news" key, separate from the topic list's "talk" key.
        dataManager.getArticleList(page, listCallback(getCacheKey("news"), Article.class));
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new ArticleListAdapter(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 第 0 项是广告头部
        if (position != 0) {
            ((ArticleListAdapter) adapter).hasRead(position - 1);

            // Example: a tap at list position 3 marks adapter item 2 read and loads it; articles
            // of type 4 are marked read but not opened.
            Article article = (Article) adapter.getItem(position - 1);

            if (article.getType() != 4) {
                ArticleBodyActivity.start(context, article);
            }
        }
    }

    public void reInitAd() {
    }
}
