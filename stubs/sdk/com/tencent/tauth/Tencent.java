// Stand-in for the QQ sign-in SDK's Tencent class: login() completes at once on the main looper
// with a local identity (an openid derived from the app id and package name, a fresh token and
// its lifetime), and the session is kept in a QQToken for UserInfo.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class Tencent {

    /** Lifetime given to a local login, in seconds (90 days). */
    public static final long EXPIRES_IN = 7776000L;

    /** Intent extra that onActivityResultData reads: a login response as JSON text. */
    public static final String EXTRA_LOGIN_RESPONSE = "qq_login_response";

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context;
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Returns 0; the listener gets the login response posted to the main looper. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        Context ctx = activity != null ? activity : context;
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", localOpenId(token.getAppId(), ctx.getPackageName()));
            response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            response.put("expires_in", EXPIRES_IN);
            response.put("scope", scope == null ? "" : scope);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(response);
                }
            }
        });
        return 0;
    }

    /**
     * Hands a login response carried by a result intent to the listener. Returns false when the
     * intent holds none (a local login has already been delivered by login()).
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        if (data == null || !data.hasExtra(EXTRA_LOGIN_RESPONSE) || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(EXTRA_LOGIN_RESPONSE)));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad login response", e.getMessage()));
        }
        return true;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    static String localOpenId(String appId, String packageName) {
        String seed = "qq:" + appId + ":" + packageName;
        byte[] bytes;
        try {
            bytes = seed.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = seed.getBytes();
        }
        return UUID.nameUUIDFromBytes(bytes).toString().replace("-", "").toUpperCase();
    }
}
