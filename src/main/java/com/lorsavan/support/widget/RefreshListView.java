package com.lorsavan.support.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorsavan.support.entity.PageInfo;
import com.lorsavan.support.ui.adapter.BaseListAdapter;

import java.util.List;

/**
 * A list that reloads when pulled down and asks for the next page when scrolled to its end.
 * While a loaded list is empty it shows a picture instead.
 */
public class RefreshListView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {

    /**
     * More to refresh when the list is pulled down, besides the list itself.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    ListView listView;
    ImageView emptyImage;
    BaseListAdapter adapter;
    PageInfo page;
    Runnable loader;
    OnRefreshListener refreshListener;
    boolean loading;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout frame = new FrameLayout(context);
        listView = new ListView(context);
        listView.setOnScrollListener(this);
        frame.addView(listView);
        emptyImage = new ImageView(context);
        emptyImage.setVisibility(GONE);
        frame.addView(emptyImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(frame);
        setOnRefreshListener(this);
        setEnabled(false);
    }

    /**
     * Joins the list to its paging: loader asks the server for the page that page names.
     */
    public void setup(BaseListAdapter adapter, PageInfo page, Runnable loader) {
        this.page = page;
        this.loader = loader;
        setAdapter(adapter);
    }

    public void setAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnItemClickListener(ListView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void addHeaderView(View header) {
        listView.addHeaderView(header);
    }

    /**
     * Turns on pull-down reloading.
     */
    public void setDefaultHeader() {
        setEnabled(true);
    }

    public void setRefresh(OnRefreshListener listener) {
        refreshListener = listener;
        setEnabled(true);
    }

    public void setNoSelector() {
        listView.setSelector(android.R.color.transparent);
    }

    public void setNoDivider() {
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    public void setIvNoDataTipRes(int res) {
        emptyImage.setImageResource(res);
    }

    /**
     * Asks for the current page.
     */
    public void load() {
        loading = true;
        loader.run();
    }

    /**
     * One page arrived: the first replaces the list, a later one is added below.
     */
    @SuppressWarnings("unchecked")
    public void showData(List<?> data) {
        if (page.isFirst()) adapter.refresh(data);
        else adapter.add(data);
        onRefreshComplete();
    }

    public void onRefreshComplete() {
        loading = false;
        setRefreshing(false);
        emptyImage.setVisibility(adapter != null && adapter.isEmpty() ? VISIBLE : GONE);
    }

    @Override
    public void onRefresh() {
        page.initPage();
        load();
        if (refreshListener != null) refreshListener.onRefresh();
    }

    @Override
    public boolean canChildScrollUp() {
        return ViewCompat.canScrollVertically(listView, -1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        if (page != null && !loading && total > 0 && first + visible >= total && page.hasMore()) {
            page.nextPage();
            load();
        }
    }
}
