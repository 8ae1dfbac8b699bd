/*
 * Takes its whole list at construction and renders each category with a strip of second-level
 * names rebuilt on every bind. Taps go to ECListActivity: start for a whole category with its expo
 * id and id, start2 with the second-level id added.
 */
package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.ExpoCategory;
import com.dravivex.cbmweibao.entity.ExpoCategory2Item;
import com.dravivex.cbmweibao.ui.ECListActivity;
import com.lorsavan.support.ui.adapter.BaseListAdapter;

import java.util.List;

/**
 * All exhibitor categories, one row each: its name and the names of its second-level categories.
 * A row opens its category's companies, a second-level name those of that second-level category.
 */
public class ExpoTypeAdapter extends BaseListAdapter<ExpoCategory> {

    public ExpoTypeAdapter(Context context, List<ExpoCategory> categories) {
        super(context);
        // The adapter is filled from the start with the given categories.
        refresh(categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = inflater.inflate(R.layout.item_expo_type, parent, false);
        final ExpoCategory category = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(category.getTitle());
        // Set on each bind, so the listener captures this row's category.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ECListActivity.start(context, category.getExpoId(), category.getId());
            }
        });
        LinearLayout subs = (LinearLayout) convertView.findViewById(R.id.ll_sub);
        // Cleared first because a recycled row still holds the names of an earlier category;
        // without this they would pile up.
        subs.removeAllViews();
        // A null list means no second-level categories; the strip is then hidden below.
        if (category.getList() != null) {
            for (final ExpoCategory2Item item : category.getList()) {
                TextView sub = (TextView) inflater.inflate(R.layout.item_expo_type_sub, subs, false);
                sub.setText(item.getTitle());
                sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second-level id is text and must parse as a decimal int, or parseInt
                        // throws NumberFormatException on the tap.
                        ECListActivity.start2(context, category.getExpoId(), category.getId(), Integer.parseInt(item.getId()));
                    }
                });
                subs.addView(sub);
            }
        }
        // Hidden when nothing was added, whether the list was null or empty.
        subs.setVisibility(subs.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
