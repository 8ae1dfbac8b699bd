package com.dravivex.cbmweibao.ui.fragment;

import com.dravivex.cbmweibao.ui.widget.ad.AdListCallback;

/**
 * Fresh banner ads of the talk page, kept under "ads_talk".
 */
public class TalkAdCallback extends AdListCallback {

    public TalkAdCallback(TalkFragment fragment) {
        super(fragment.adView, "ads_talk");
    }
}
