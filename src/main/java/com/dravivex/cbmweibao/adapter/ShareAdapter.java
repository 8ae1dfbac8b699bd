/*
 * A plain BaseAdapter over the caller's list. It builds each cell as a bare TextView, centring the
 * label and drawing the icon resource above it.
 */
package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivex.cbmweibao.entity.ShowShare;

import java.util.List;

/**
 * The share menu's grid: each target's icon above its label.
 */
public class ShareAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held as given, not copied; the adapter reads its size and items each time it is asked.
     */
    private final List<ShowShare> list;

    public ShareAdapter(Context context, List<ShowShare> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ShowShare getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view can be cast to TextView because this adapter makes nothing else.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        ShowShare item = list.get(position);
        view.setText(item.getLabel());
        view.setGravity(android.view.Gravity.CENTER);
        // getIcon is a drawable resource id placed in the top slot; 0 leaves the other slots
        // empty.
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
        return view;
    }
}
