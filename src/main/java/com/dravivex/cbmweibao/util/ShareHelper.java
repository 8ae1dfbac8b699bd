package com.dravivex.cbmweibao.util;

import android.content.Context;
import android.content.Intent;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.api.ApiClient;
import com.dravivex.cbmweibao.api.ApiRequestListener;

/**
 * Sharing: a text (and picture) posted to the user's bound Sina Weibo through the server, and
 * the app recommendation handed to the system's share sheet.
 */
public class ShareHelper {

    public static void shareToSinaWeibo(Context context, String text, String imgUrl, ApiRequestListener listener) {
        new ApiClient().shareToSinaWeibo(text, imgUrl, listener);
    }

    public static void showRecommendShare(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.recommend_app_text,
                context.getString(R.string.app_name)));
        context.startActivity(Intent.createChooser(send, context.getString(R.string.recommend_app)));
    }
}
