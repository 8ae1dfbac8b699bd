/*
 * Backs the expo menu list. refresh replaces the rows with the given items, and setExpoId sets
 * which expo the new-item flags are looked up under; both redraw the list. getView reuses a
 * recycled row when it is given one. It shows the dot while the flag for that expo and item is
 * true or absent.
 */
package com.dravivex.cbmweibao.expo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.WeibaoApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The expo menu rows: the item's name, with a "new" dot until the item has been opened once
 * (flag "expo_expoid_&lt;expo&gt;_itemId_&lt;item&gt;" in the expo preferences).
 */
public class ExpoAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Owned by the adapter: refresh copies the elements in, so later changes to the caller's list
     * do not show until refresh is called again.
     */
    private final List<ExpoItem> items = new ArrayList<ExpoItem>();
    /**
     * Stays 0 until setExpoId is called, so flags are read under expo 0 before then.
     */
    private int expoId;

    public ExpoAdapter(Context context) {
        this.context = context;
    }

    public void setExpoId(int expoId) {
        this.expoId = expoId;
        notifyDataSetChanged();
    }

    public void refresh(List<ExpoItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ExpoItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.expo_item, parent, false);
        ExpoItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_expo_name)).setText(item.getName());
        boolean isNew = WeibaoApplication.mExpoCheckUpdatePref.getBoolean(
                "expo_expoid_" + expoId + "_itemId_" + item.getId(), true);
        // INVISIBLE keeps the dot's space, so rows with and without the dot line up.
        convertView.findViewById(R.id.iv_expo_new).setVisibility(isNew ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
