/*
 * Builds one tab view per title held by the BottomTabbar, reading its shared fields (titles, icon
 * lists, colours, currentIndex) anew on each getView call. Nothing is stored here, so after
 * currentIndex changes, views already on screen keep their old look until the list draws them
 * again.
 */
package com.dravivex.cbmweibao.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivex.cbmweibao.R;

/**
 * The bottom bar's tabs: icon and title, in the selected look for the current tab.
 */
public class TabbarAdapter extends BaseAdapter {
    final BottomTabbar tabbar;

    public TabbarAdapter(BottomTabbar tabbar) {
        this.tabbar = tabbar;
    }

    @Override
    public int getCount() {
        return tabbar.titles.size();
    }

    @Override
    public String getItem(int position) {
        return tabbar.titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they come; the title's text and colour are set on every
        // call, so a reused row takes on this tab's title look.
        if (convertView == null) {
            convertView = LayoutInflater.from(tabbar.context).inflate(R.layout.item_bottom_tab, parent, false);
        }
        boolean selected = position == tabbar.currentIndex;
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_tab);
        TextView title = (TextView) convertView.findViewById(R.id.tv_tab);
        // Tabs past the end of the icon list skip the image call; with 4 titles and 3 icons,
        // position 3 only has its title set.
        if (position < tabbar.tabImgRes.size()) {
            icon.setImageResource(selected ? tabbar.tabImgSelectRes.get(position) : tabbar.tabImgRes.get(position));
        }
        title.setText(getItem(position));
        title.setTextColor(selected ? tabbar.titleSelectedColor : tabbar.titleNormalColor);
        return convertView;
    }
}
