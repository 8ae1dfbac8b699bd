/*
 * Shows the user's messages as a two-tab pager under a sliding tab strip, opening on the tab
 * passed to start. start puts the wanted tab index into the intent, init reads it into
 * checkPosition, and initContent uses it for the red dot and the starting page, so the read in
 * init has to happen before initContent runs. An onPageSelected listener keeps the tab text
 * colours in step with the page.
 */
package com.dravivex.cbmweibao.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.lorsavan.support.ui.base.LayoutId;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.MyMessagePagerAdapter;
import com.dravivex.cbmweibao.ui.base.BaseTabActivity;

@LayoutId(R.layout.activity_my_msg)
public class MyMessageActivity extends BaseTabActivity {

    /**
     * The strip's first child, cast to the row that holds one TextView per tab. The listener and
     * the styling below index into it, and the styling touches children 0 and 1, so at least two
     * tabs are needed.
     */
    LinearLayout tabsContainer;

    int checkPosition = 0;
    View redDot1;
    View redDot2;

    /**
     * checkPosition is the tab index to open: 0 for the first tab, 1 for the second.
     */
    public static void start(Context context, int checkPosition) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        intent.putExtra("check_position", checkPosition);
        context.startActivity(intent);
    }

    @Override
    protected void initContent() {
        setTitle("我的消息");
        redDot1 = $T(R.id.iv_red_dot_1);
        redDot2 = $T(R.id.iv_red_dot_2);
        // The Me tab's new-message dot (already cleared there) arrives as check position 1: the replies.
        redDot1.setVisibility(View.GONE);
        redDot2.setVisibility(checkPosition == 1 ? View.VISIBLE : View.GONE);

        ViewPager pager = $T(R.id.pager);
        pager.setAdapter(new MyMessagePagerAdapter(getSupportFragmentManager()));

        PagerSlidingTabStrip tabStrip = $T(R.id.v_tabs);
        tabStrip.setIndicatorColorResource(R.color.main_color);
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorHeight(3);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setViewPager(pager);
        tabStrip.setTextColorResource(R.color.gray);

        tabsContainer = (LinearLayout) tabStrip.getChildAt(0);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // highlight the selected tab, grey out the others
                for (int j = 0; j < tabsContainer.getChildCount(); j++) {
                    if (j == i) {
                        ((TextView) tabsContainer.getChildAt(j)).setTextColor(getResources().getColor(R.color.main_color));
                    } else {
                        ((TextView) tabsContainer.getChildAt(j)).setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        ((TextView) tabsContainer.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ((TextView) tabsContainer.getChildAt(0)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        ((TextView) tabsContainer.getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ((TextView) tabsContainer.getChildAt(1)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        ((TextView) tabsContainer.getChildAt(0)).setTextColor(getResources()
                .getColor(R.color.main_color));

        // Tab 0 is coloured by hand above because staying on page 0 fires no page selection. For
        // checkPosition 1 the pager moves, onPageSelected(1) runs, and tab 1 turns main colour
        // while tab 0 turns grey.
        pager.setCurrentItem(checkPosition);

    }

    @Override
    public void init() {
        super.init();
        // A missing extra gives 0, the first tab.
        checkPosition = getIntent().getIntExtra("check_position", 0);
    }

    @Override
    public void onClick(View view) {

    }

}
