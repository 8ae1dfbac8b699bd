package com.dravivex.cbmweibao.ui.widget.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;

/**
 * Turns the banner to its next ad every five seconds (message 1), back to the first after the
 * last, for as long as its screen lives.
 */
public class AdScrollHandler extends Handler {
    static final int SCROLL = 1;
    static final long INTERVAL = 5000;
    final ViewPager viewPager;
    final WeakReference<Context> context;

    public AdScrollHandler(ViewPager viewPager, int startItem, WeakReference<Context> context) {
        this.viewPager = viewPager;
        this.context = context;
        viewPager.setCurrentItem(startItem);
    }

    @Override
    public void handleMessage(Message msg) {
        Context c = context.get();
        if (msg.what != SCROLL || c == null
                || (c instanceof android.app.Activity && ((android.app.Activity) c).isFinishing())) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count > 1) viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
        sendEmptyMessageDelayed(SCROLL, INTERVAL);
    }
}
