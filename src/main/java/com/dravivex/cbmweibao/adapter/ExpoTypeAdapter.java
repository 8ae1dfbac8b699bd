package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.ExpoCategory;
import com.dravivex.cbmweibao.entity.ExpoCategory2Item;
import com.lorsavan.support.ui.adapter.BaseListAdapter;

import java.util.List;

/**
 * All exhibitor categories, one row each: its name and the names of its second-level categories.
 */
public class ExpoTypeAdapter extends BaseListAdapter<ExpoCategory> {

    public ExpoTypeAdapter(Context context, List<ExpoCategory> categories) {
        super(context);
        refresh(categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = inflater.inflate(R.layout.item_expo_type, parent, false);
        ExpoCategory category = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(category.getTitle());
        StringBuilder sub = new StringBuilder();
        if (category.getList() != null) {
            for (ExpoCategory2Item item : category.getList()) {
                if (sub.length() > 0) sub.append("  ");
                sub.append(item.getTitle());
            }
        }
        TextView subView = (TextView) convertView.findViewById(R.id.tv_sub);
        subView.setText(sub);
        subView.setVisibility(sub.length() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
