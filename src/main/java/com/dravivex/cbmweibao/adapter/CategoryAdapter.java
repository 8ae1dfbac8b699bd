/*
 * Shows a list of words through ArrayAdapter's own item_category binding and recolours each row,
 * giving the one equal to selected the main colour.
 */
package com.dravivex.cbmweibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;

import java.util.ArrayList;

/**
 * A grid of words (hot keywords, categories); the selected one, if any, is drawn in the main
 * colour.
 */
public class CategoryAdapter extends ArrayAdapter<String> {
    /**
     * May be null; equals then never matches, so no word is highlighted.
     */
    final String selected;

    public CategoryAdapter(Context context, ArrayList<String> items, String selected) {
        super(context, R.layout.item_category, items);
        this.selected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The colour is set on every bind, so a recycled view never keeps another word's
        // highlight; items must not be null.
        view.setTextColor(getContext().getResources().getColor(
                getItem(position).equals(selected) ? R.color.main_color : R.color.text_color));
        return view;
    }
}
