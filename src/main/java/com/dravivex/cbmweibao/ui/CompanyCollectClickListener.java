package com.dravivex.cbmweibao.ui;

import android.view.View;

/**
 * Adds the exhibitor to the expo favourites, or removes it when it is one already.
 */
public class CompanyCollectClickListener implements View.OnClickListener {
    final ExpoBrowserActivity activity;

    public CompanyCollectClickListener(ExpoBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.company.isFav()) {
            activity.removeCollection();
        } else {
            activity.addCollection();
        }
    }
}
