package com.lorsavan.support.http;

import android.widget.Toast;

import com.lorsavan.support.db.cache.CacheDb;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.PageInfo;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.widget.RefreshListView;

/**
 * Puts one page of a list answer ("list" items and "total_page") into a list view. With a cache
 * key the first page is kept, and shown at once the next time that list loads.
 */
public class ListCallback<T> extends ResponseHandler {
    final RefreshListView listView;
    final PageInfo page;
    final Class<T> type;
    final String cacheKey;

    public ListCallback(RefreshListView listView, PageInfo page, Class<T> type, String cacheKey) {
        this.listView = listView;
        this.page = page;
        this.type = type;
        this.cacheKey = cacheKey;
        String cached = cacheKey == null || !page.isFirst() ? null : CacheDb.get(cacheKey);
        if (cached != null) listView.showData(JsonUtil.parseArray(cached, type));
    }

    @Override
    public void onSuccess(Response response) {
        page.setTotalPage(response.getData().getIntValue("total_page"));
        String list = response.getDataStr("list");
        if (cacheKey != null && page.isFirst()) CacheDb.save(cacheKey, list);
        listView.showData(JsonUtil.parseArray(list, type));
    }

    @Override
    public void onFailure(String msg) {
        page.previousPage();
        listView.onRefreshComplete();
        Toast.makeText(listView.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
