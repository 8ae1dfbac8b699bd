package com.dravivex.cbmweibao.ui;

import android.view.View;

/**
 * The title bar's back button closes the browser at once.
 */
public class BrowserBackClickListener implements View.OnClickListener {
    final BrowserActivity activity;

    public BrowserBackClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
