package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.ui.widget.ad.AdListCallback;

/**
 * Fresh banner ads of the schedule (slot 40), kept under "ads_agenda".
 */
public class AgendaBannerCallback extends AdListCallback {

    public AgendaBannerCallback(AgendaListActivity activity) {
        super(activity.adView, "ads_agenda");
    }
}
