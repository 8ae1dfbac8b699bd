package com.dravivex.cbmweibao.entity;

/**
 * The older screens' name of {@link com.dravivex.cbmweibao.ui.widget.ad.Ad}.
 */
public class Ad extends com.dravivex.cbmweibao.ui.widget.ad.Ad {
}
