package com.dravivex.cbmweibao.ui.widget.ad;

/**
 * Told which ad a banner shows now.
 */
public interface AdPageChangeListener {
    void onAdPageChanged(int position, Ad ad);
}
