package com.dravivex.cbmweibao.ui;

import android.view.View;

/**
 * The user confirmed leaving the app from the guide.
 */
public class ExitConfirmListener implements View.OnClickListener {
    final UpdateGuideActivity activity;

    public ExitConfirmListener(UpdateGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
