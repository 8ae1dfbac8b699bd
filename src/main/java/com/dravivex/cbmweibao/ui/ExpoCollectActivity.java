/*
 * Shows two collection tabs in a ViewPager under a PagerSlidingTabStrip, colouring the selected
 * tab's title main_color and the other gray. setupPager fills the pager from CollectPagerAdapter,
 * styles the strip, and keeps the strip's inner layout so the tab TextViews can be reached by
 * index. Children 0 and 1 are read directly, so the adapter has to supply at least two pages.
 */
package com.dravivex.cbmweibao.ui;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.lorsavan.support.ui.base.ContentView;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.CollectPagerAdapter;
import com.dravivex.cbmweibao.ui.base.BaseTabActivity;

/**
 * 展会收藏界面
 */
@ContentView(R.layout.activity_collect)
public class ExpoCollectActivity extends BaseTabActivity {

    /**
     * The strip's first child, which holds one TextView per tab; it is assigned in setupPager.
     */
    LinearLayout tabStrip;

    @Override
    protected void setupPager() {
        ViewPager viewPager = $T(R.id.pager);
        viewPager.setAdapter(new CollectPagerAdapter(getSupportFragmentManager()));
        // This local variable shadows the field, which is why the field is written as
        // this.tabStrip below.
        PagerSlidingTabStrip tabStrip = $T(R.id.v_tabs);
        tabStrip.setIndicatorColorResource(R.color.main_color);
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorHeight(3);
        tabStrip.setUnderlineHeight(3);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextColorResource(R.color.gray);
        this.tabStrip = (LinearLayout) tabStrip.getChildAt(0);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            // Both titles are reset to gray before the selected one is coloured, so only one tab
            // shows main_color at a time.
            @Override
            public void onPageSelected(final int position) {
                ((TextView) ExpoCollectActivity.this.tabStrip.getChildAt(0)).setTextColor(getResources().getColor(R.color.gray));
                ((TextView) ExpoCollectActivity.this.tabStrip.getChildAt(1)).setTextColor(getResources().getColor(R.color.gray));
                ((TextView) ExpoCollectActivity.this.tabStrip.getChildAt(position)).setTextColor(getResources().getColor(R.color.main_color));
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
        ((TextView) this.tabStrip.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ((TextView) this.tabStrip.getChildAt(0)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        ((TextView) this.tabStrip.getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ((TextView) this.tabStrip.getChildAt(1)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        ((TextView) this.tabStrip.getChildAt(0)).setTextColor(getResources().getColor(R.color.main_color));

    }

    @Override
    public void onClick(View v) {

    }

}
