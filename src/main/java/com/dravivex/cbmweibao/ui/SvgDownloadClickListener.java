package com.dravivex.cbmweibao.ui;

import android.view.View;

/**
 * The download button of an expo hall page saves its picture.
 */
public class SvgDownloadClickListener implements View.OnClickListener {
    final ExpoBrowserActivity activity;

    public SvgDownloadClickListener(ExpoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.downloadSvg();
    }
}
