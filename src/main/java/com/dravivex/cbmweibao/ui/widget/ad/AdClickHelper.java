/*
 * Maps an ad's type to an action. URL and article ads open in-app screens straight away, while
 * call, message and mail ads build a system intent that is started once, after the switch.
 */
package com.dravivex.cbmweibao.ui.widget.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dravivex.cbmweibao.ui.ArticleBodyActivity;
import com.dravivex.cbmweibao.ui.BrowserActivity;

/**
 * Does what a tapped ad asks for.
 */
public class AdClickHelper {

    public static void adImageClick(Ad ad, Context context) {
        AdBody body = ad.getBody();
        // Stays null for the in-app screens and for unknown types, so only the three system
        // actions reach startActivity below.
        Intent intent = null;
        switch (ad.getType()) {
            case Ad.TYPE_URL:
                BrowserActivity.start(context, ad.getUrl());
                break;
            case Ad.TYPE_ARTICLE:
                ArticleBodyActivity.start(context, ad.getRef());
                break;
            case Ad.TYPE_CALL:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + body.getCall()));
                break;
            case Ad.TYPE_MESSAGE:
                // The smsto: scheme together with the sms_body extra opens a text message to
                // body's number with the text already filled in.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + body.getCall()));
                intent.putExtra("sms_body", body.getMessage());
                break;
            case Ad.TYPE_MAIL:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + body.getAddress()));
                intent.putExtra(Intent.EXTRA_SUBJECT, body.getSubject());
                intent.putExtra(Intent.EXTRA_TEXT, body.getMessage());
                break;
            default:
                break;
        }
        if (intent != null) {
            // Starting an activity from a context that is not an Activity, such as the
            // application, requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
