package com.dravivex.cbmweibao.ui.base;

import android.os.Bundle;
import android.widget.AdapterView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.api.ApiClient;
import com.lorsavan.support.entity.PageInfo;
import com.lorsavan.support.http.ListCallback;
import com.lorsavan.support.http.ResponseHandler;
import com.lorsavan.support.ui.adapter.BaseListAdapter;
import com.lorsavan.support.widget.RefreshListView;

import java.util.List;

/**
 * A screen of one paged list (layout list_view unless it names its own). The first page is asked
 * for once the screen's initView is done, through whichever of loadData, requestList or
 * loadSearchArticles the screen fills in.
 */
public abstract class BaseListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public RefreshListView listView;
    public RefreshListView emptyView;
    public BaseListAdapter adapter;
    public PageInfo page = new PageInfo();
    public PageInfo pageInfo = page;
    protected ApiClient listApiClient = apiClient;

    protected abstract BaseListAdapter createAdapter();

    @Override
    public int getViewRes() {
        int layout = super.getViewRes();
        return layout != 0 ? layout : R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request();
    }

    @Override
    public void initView() {
        listView = $T(R.id.list_view);
        emptyView = listView;
        adapter = createAdapter();
        listView.setup(adapter, page, new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
        listView.setOnItemClickListener(this);
    }

    protected void loadData() {
        requestList();
    }

    protected void requestList() {
        loadSearchArticles();
    }

    protected void loadSearchArticles() {
    }

    public void request() {
        listView.load();
    }

    /**
     * Shows one page a screen fetched itself; a full page means there may be another.
     */
    public void showData(List<?> data) {
        if (data != null && data.size() >= page.getPageSize()) page.setTotalPage(page.getPage() + 1);
        listView.showData(data);
    }

    protected <T> ResponseHandler createListCallback(Class<T> type) {
        return new ListCallback<T>(listView, page, type, null);
    }

    protected <T> ResponseHandler entityType(Class<T> type) {
        return createListCallback(type);
    }

    protected <T> ResponseHandler getListType(Class<T> type) {
        return createListCallback(type);
    }
}
