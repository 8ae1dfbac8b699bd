/*
 * Shows the topic article list below a banner ad header, built like the news list but with the
 * "ads_talk" cache key, a getBannerAd call with 23, the "talk" list cache key and TalkAdapter.
 * Cached ads fill the header immediately when present, then a fresh banner request goes through
 * TalkAdCallback. List position 0 is the header, so clicks index the adapter at position minus
 * one.
 */
package com.dravivex.cbmweibao.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.lorsavan.support.db.config.ConfigHelper;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.ui.ViewFinder;
import com.lorsavan.support.ui.adapter.BaseListAdapter;
import com.lorsavan.support.util.DisplayUtil;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.TalkAdapter;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.ui.ArticleBodyActivity;
import com.dravivex.cbmweibao.ui.base.BaseListFragment;
import com.dravivex.cbmweibao.ui.widget.ad.Ad;
import com.dravivex.cbmweibao.ui.widget.ad.AdView;

import java.util.List;

/**
 * 话题页
 */
public class TalkFragment extends BaseListFragment {

    final void loadBannerAd() {
        dataManager.getBannerAd(23, new TalkAdCallback(this));
    }

    AdView adView;

    @Override
    public void initView(View view) {
        super.initView(view);

        View adLayout = LayoutInflater.from(context).inflate(R.layout.list_header_ad, null);
        adView = ViewFinder.$T(adLayout, R.id.ad_view);
        adView.setBannerAdHeight(DisplayUtil.getBannerAdHeight(context));
        listView.addHeaderView(adLayout);

        // 先用缓存的广告配置
        String adsCacheStr = ConfigHelper.getConfigValue("ads_talk");

        // Only a non-empty cache string that parses to at least one ad is applied; otherwise the
        // header is left without ads here.
        if (!TextUtils.isEmpty(adsCacheStr)) {
            Response response = JsonUtil.parseObject(adsCacheStr, Response.class);
            String adsStr = response.getDataStr("adlist");
            List list = JsonUtil.parseArray(adsStr, Ad.class);

            if (list != null && list.size() > 0) {
                adView.setAds(list);
            }
        }

        listView.setRefresh(new TalkRefreshListener(this));

        loadBannerAd();
    }

    @Override
    protected void loadData() {
        dataManager.getTalkArticleList(page, listCallback(getCacheKey("talk"), Article.class));
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new TalkAdapter(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 第 0 项是广告头部
        if (position != 0) {
            ((TalkAdapter) adapter).hasRead(position - 1);
            Article article = (Article) adapter.getItem(position - 1);
            // Type 4 articles show a toast instead of opening, every other type opens the article
            // body; for example position 1 opens adapter item 0.
            if (article.getType() == 4) {
                showToast("专题：article.getType() == 4 ===> SpecialActivity");
            } else {
                ArticleBodyActivity.start(context, article);
            }
        }
    }
}
