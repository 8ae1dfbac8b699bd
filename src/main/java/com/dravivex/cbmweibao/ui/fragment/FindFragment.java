/*
 * Shows the paged topic list under an ad bar header. initView inflates the bar, adds it above the
 * list, sets the refresh listener and requests the line ad. loadData fetches topics for the
 * current page through TopicsCallback.
 */
package com.dravivex.cbmweibao.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lorsavan.support.ui.adapter.BaseListAdapter;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.TopicListAdapter;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.ui.ArticleBodyActivity;
import com.dravivex.cbmweibao.ui.base.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseListFragment {
    View adBar;
    ImageView adImage;
    List<Article> articles = new ArrayList<Article>();

    /**
     * 加载广告条
     */
    final void loadLineAd() {
        dataManager.getLineAd(18, new LineAdCallback(this));
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        adBar = inflate(R.layout.ad_bar);
        adImage = (ImageView) adBar.findViewById(R.id.iv_ad_img);
        listView.addHeaderView(adBar);

        listView.setNoSelector();
        listView.setRefresh(new FindRefreshListener(this));
        loadLineAd();
    }

    @Override
    protected void loadData() {
        dataManager.getTopics(page, new TopicsCallback(this));
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new TopicListAdapter(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ad bar takes position 0, so a click at position n concerns adapter item n - 1; that
        // item is marked read, and opened only when its type is not 4.
        if (position != 0) {
            ((TopicListAdapter) adapter).hasRead(position - 1);
            Article article = (Article) adapter.getItem(
                    position - 1);
            if (article.getType() != 4)
                ArticleBodyActivity.start(context, article);
        }
    }

}
