package com.dravivex.util;

import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Makes the web addresses in a post's text tappable.
 */
public class StatusTextHelper {

    public static void extractLink(TextView textView) {
        Linkify.addLinks(textView, Linkify.WEB_URLS);
    }
}
