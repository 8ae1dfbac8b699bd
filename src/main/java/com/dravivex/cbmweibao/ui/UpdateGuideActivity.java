/*
 * Hosts the guide pages in a ViewPager and asks for confirmation before leaving the app from it.
 * setupPager records has_show_guide as true as soon as the pager is built, and goNext lets a page
 * advance to the next one.
 */
package com.dravivex.cbmweibao.ui;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.util.DialogUtil;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.adapter.GuidePagerAdapter;
import com.dravivex.cbmweibao.ui.base.BaseTabActivity;

/**
 * 引导页
 */
public class UpdateGuideActivity extends BaseTabActivity {
    ViewPager pager;

    @Override
    protected void setupPager() {
        ConfigUtil.save("has_show_guide", true);
        pager = $(R.id.pager);
        GuidePagerAdapter mAdapter = new GuidePagerAdapter(
                getSupportFragmentManager());
        pager.setAdapter(mAdapter);
    }

    @Override
    public int getViewRes() {
        return R.layout.activity_update_guide;
    }

    /**
     * Moves on to the page after the current one.
     */
    public void goNext() {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void requestSuccess(Response response, Class... cls) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by an exit confirmation; returning true keeps the default
        // handling from closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.createAlertConfirmDialog(context,
                    "确定退出应用?", new ExitConfirmListener(this)).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
