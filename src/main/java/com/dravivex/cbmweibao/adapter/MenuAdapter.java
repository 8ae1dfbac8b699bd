/*
 * Binds ExpoItem entries to menu cells, each with its title and an icon loaded from the item's
 * address.
 */
package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.ExpoItem;
import com.lorsavan.support.image.ImageLoader;
import com.lorsavan.support.ui.adapter.BaseListAdapter;

/**
 * The expo home's menu: icon and title of each entry.
 */
public class MenuAdapter extends BaseListAdapter<ExpoItem> {

    public MenuAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled; title and icon are both set on each bind, so none keeps an earlier
        // entry.
        if (convertView == null) convertView = inflater.inflate(R.layout.item_menu, parent, false);
        ExpoItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_menu)).setText(item.getTitle());
        ImageLoader.loadImage(item.getIcon(), (ImageView) convertView.findViewById(R.id.iv_menu));
        return convertView;
    }
}
