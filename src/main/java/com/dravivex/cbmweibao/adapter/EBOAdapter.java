package com.dravivex.cbmweibao.adapter;

/**
 * A list adapter that can redraw its rows on demand.
 */
public interface EBOAdapter {
    void refresh();
}
