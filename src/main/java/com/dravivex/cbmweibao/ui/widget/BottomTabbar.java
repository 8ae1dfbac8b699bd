/*
 * A tab bar at the bottom of the screen. It inflates bottom_tab and hosts a GridView whose
 * TabbarAdapter, built around this widget, draws tabs from three lists: normal icon resources,
 * selected icon resources and titles, all matched by index. Tab clicks go to a
 * TabItemClickListener and pager swipes go to a TabPageChangeListener, each bound to this widget.
 * currentIndex holds the highlighted tab. The setters only fill the lists, so callers need
 * notifyMenuAdapter or changeTabbar before the grid shows the new data.
 */
package com.dravivex.cbmweibao.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.dravivex.cbmweibao.R;

import java.util.ArrayList;

/**
 * Description: 底部tabbar
 */

public class BottomTabbar extends FrameLayout {

    Context context;
    ArrayList<Integer> tabImgRes;   //tab图片
    ArrayList<Integer> tabImgSelectRes; //tab选中
    ArrayList<String> titles;   //tab文字
    TabbarAdapter adapter;
    GridView gridView;

    ViewPager viewPager;
    int currentIndex = 0;
    int titleNormalColor;
    int titleSelectedColor;
    OnTabChangeListener pageChangeListener;

    public BottomTabbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.bottom_tab, this);
        tabImgRes = new ArrayList<>();
        tabImgSelectRes = new ArrayList<>();
        titles = new ArrayList<>();

        adapter = new TabbarAdapter(this);
        gridView = (GridView) view.findViewById(R.id.gv_bottom);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new TabItemClickListener(this));
    }

    /**
     * Updates only the highlighted index and redraws the grid. It does not move the ViewPager;
     * setCurrentItem does that.
     */
    public void changeTabbar(int position) {
        currentIndex = position;
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the pager's page rather than currentIndex, and gives 0 when no pager is attached.
     */
    public int getCurrentItem() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return 0;
    }

    /**
     * currentIndex must be a valid index into titles; an empty list throws
     * IndexOutOfBoundsException.
     */
    public String getCurrentTitle() {
        return titles.get(currentIndex);
    }

    public void notifyMenuAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void setCurrentItem(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * viewpager 滑动监听
     */
    public void setOnPageChangeListener(OnTabChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Appends to the stored lists without refreshing the grid, and index i in each list belongs to
     * the tab at position i.
     */
    public void setTabImgRes(ArrayList<Integer> tabImgRes, ArrayList<Integer> tabImgSelectRes) {
        this.tabImgRes.addAll(tabImgRes);
        this.tabImgSelectRes.addAll(tabImgSelectRes);
    }

    public void setTitleColor(int selectColor, int normalColor) {
        titleSelectedColor = selectColor;
        titleNormalColor = normalColor;
    }

    /**
     * Sets one grid column per title in the list passed in, so the tabs share the bar's width
     * equally.
     */
    public void setTitles(ArrayList<String> titles) {
        this.titles.addAll(titles);
        gridView.setNumColumns(titles.size());
    }

    /**
     * vp must be non-null. This replaces any listener already set on the pager through
     * setOnPageChangeListener.
     */
    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
    }
}
