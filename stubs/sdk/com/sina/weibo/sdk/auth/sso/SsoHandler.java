// Stand-in for the Weibo sign-in SDK's SsoHandler: authorize() completes at once on the main
// looper with a local identity (a numeric uid derived from the app key and package name, a fresh
// token, expires_in in seconds); authorizeCallBack() only delivers a result intent that carries
// such a bundle.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

public class SsoHandler {

    /** Lifetime given to a local sign-in, in seconds (30 days). */
    public static final long EXPIRES_IN = 2592000L;

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        this.listener = listener;
        final Bundle values = new Bundle();
        final boolean ok = authInfo != null && !TextUtils.isEmpty(authInfo.getAppKey());
        if (ok) {
            values.putString("uid", localUid(authInfo.getAppKey(), activity.getPackageName()));
            values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
            values.putString("expires_in", String.valueOf(EXPIRES_IN));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onComplete(values);
                } else {
                    listener.onWeiboException(new WeiboException("no app key"));
                }
            }
        });
    }

    /** Delivers a result intent that carries an access token; anything else is ignored. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener == null || data == null || data.getExtras() == null
                || !data.hasExtra("access_token")) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onComplete(data.getExtras());
        }
    }

    static String localUid(String appKey, String packageName) {
        long bits = UUID.nameUUIDFromBytes(("weibo:" + appKey + ":" + packageName).getBytes())
                .getMostSignificantBits();
        // ten digits, never starting with 0
        return String.valueOf(1000000000L + Math.abs(bits % 9000000000L));
    }
}
