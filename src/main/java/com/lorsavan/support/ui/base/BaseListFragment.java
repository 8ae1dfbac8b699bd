/*
 * Base for a fragment that shows one paged list. initView finds the RefreshListView and
 * LoadingView, makes a fresh PageInfo and the subclass's adapter, and gives the list a loader that
 * calls loadData. onViewCreated then starts the first load. The ResponseHandler from listCallback
 * shares the same list and page, so it can place the result; it hides the spinner on success or
 * failure before passing the result to ListCallback.
 */
package com.lorsavan.support.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorsavan.support.R;
import com.lorsavan.support.entity.PageInfo;
import com.lorsavan.support.http.ListCallback;
import com.lorsavan.support.http.ResponseHandler;
import com.lorsavan.support.ui.adapter.BaseListAdapter;
import com.lorsavan.support.widget.LoadingView;
import com.lorsavan.support.widget.RefreshListView;

/**
 * A page holding one paged list. initView sets up the list; once the page's own initView is
 * done, request() asks for the first page through loadData().
 */
public abstract class BaseListFragment extends BaseNoInitDataFragment implements AdapterView.OnItemClickListener {

    public RefreshListView listView;
    public LoadingView loadingView;
    public BaseListAdapter adapter;
    public PageInfo page;

    protected abstract void loadData();

    protected abstract BaseListAdapter createAdapter();

    @Override
    public int getViewRes() {
        // A layout named by an annotation wins; 0 means none was named, so the shared list layout
        // is used.
        int layout = super.getViewRes();
        return layout != 0 ? layout : R.layout.fragment_list;
    }

    @Override
    public void initView(View view) {
        listView = $T(R.id.list_view);
        loadingView = $T(R.id.loading_view);
        page = new PageInfo();
        adapter = createAdapter();
        // The list runs this loader for every load it starts: the first page, a pull-down refresh
        // and each scroll to the end.
        listView.setup(adapter, page, new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The framework calls this after onCreateView, so initView has already set listView by
        // now.
        request();
    }

    public void request() {
        listView.load();
    }

    /**
     * Ends a load that asked for nothing.
     */
    public void requestEnd() {
        // Clears the list's loading flag and refresh spinner, and shows the empty picture when the
        // adapter has no items.
        listView.onRefreshComplete();
        loadingView.hide();
    }

    protected <T> ResponseHandler listCallback(Class<T> type) {
        return listCallback(null, type);
    }

    protected <T> ResponseHandler listCallback(String cacheKey, Class<T> type) {
        // listView and page are passed in when the callback is made, so call this only after
        // initView has set them.
        return new ListCallback<T>(listView, page, type, cacheKey) {
            @Override
            public void onSuccess(com.lorsavan.support.entity.Response response) {
                loadingView.hide();
                super.onSuccess(response);
            }

            @Override
            public void onFailure(String msg) {
                loadingView.hide();
                super.onFailure(msg);
            }
        };
    }

    /**
     * Same result as listCallback, for callers that use this name.
     */
    protected <T> ResponseHandler createListCallback(Class<T> type) {
        return listCallback(null, type);
    }

    protected <T> ResponseHandler createListCallback(String cacheKey, Class<T> type) {
        return listCallback(cacheKey, type);
    }
}
