/*
 * Binds ExpoCategory items into grid cells of icon and name. A category without an icon keeps its
 * icon space empty with INVISIBLE rather than GONE, so names stay aligned with neighbouring cells.
 */
package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.ExpoCategory;
import com.lorsavan.support.image.ImageLoader;
import com.lorsavan.support.ui.adapter.BaseListAdapter;

/**
 * The exhibitor categories in a grid: icon and name of each (the padding item shows nothing).
 */
public class ExpoCategoryAdapter extends BaseListAdapter<ExpoCategory> {

    public ExpoCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled; name and icon visibility are set again on each bind.
        if (convertView == null) convertView = inflater.inflate(R.layout.item_expo_category, parent, false);
        ExpoCategory category = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(category.getTitle());
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        // INVISIBLE keeps the space, so the name sits where it would with an icon, and a recycled
        // cell does not show its old icon.
        icon.setVisibility(TextUtils.isEmpty(category.getIcon()) ? View.INVISIBLE : View.VISIBLE);
        // A load is started only when there is an address.
        if (!TextUtils.isEmpty(category.getIcon())) ImageLoader.loadImage(category.getIcon(), icon);
        return convertView;
    }
}
