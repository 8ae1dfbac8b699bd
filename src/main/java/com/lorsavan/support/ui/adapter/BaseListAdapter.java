/*
 * Keeps a list view's items in one owned ArrayList. refresh replaces them, add appends to them,
 * and both then notify the view so it redraws. A position serves as both the list index and the
 * item id.
 */
package com.lorsavan.support.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items, refreshed with a first page and grown by later ones.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> list = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void refresh(List<T> items) {
        list.clear();
        // A null page empties the list instead of failing, and the view is still notified.
        if (items != null) list.addAll(items);
        notifyDataSetChanged();
    }

    public void add(List<T> items) {
        if (items != null) list.addAll(items);
        // Notifies even when nothing was added, so the view redraws either way.
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
