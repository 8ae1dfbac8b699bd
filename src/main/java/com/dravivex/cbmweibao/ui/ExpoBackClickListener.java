package com.dravivex.cbmweibao.ui;

import android.view.View;

/**
 * The title bar's back button closes the expo page at once.
 */
public class ExpoBackClickListener implements View.OnClickListener {
    final ExpoBrowserActivity activity;

    public ExpoBackClickListener(ExpoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
