// Stand-in for the Weibo sign-in SDK's Oauth2AccessToken: uid, token and absolute expiry time
// read from an authorize() result bundle ("uid", "access_token", "expires_in" in seconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Has no setters, unlike the Weibo SDK class, which has setUid, setToken and setExpiresTime; here
 * a token is filled only by parseAccessToken.
 */
public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.uid = valueOf(bundle, "uid");
        accessToken.token = valueOf(bundle, "access_token");
        accessToken.refreshToken = valueOf(bundle, "refresh_token");
        String expiresIn = valueOf(bundle, "expires_in");
        long seconds = 0;
        try {
            seconds = TextUtils.isEmpty(expiresIn) ? 0 : Long.parseLong(expiresIn.trim());
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        accessToken.expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
        return accessToken;
    }

    @SuppressWarnings("deprecation")
    private static String valueOf(Bundle bundle, String key) {
        Object value = bundle.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /** Absolute expiry, in milliseconds since the epoch; 0 when unknown. */
    public long getExpiresTime() {
        return expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0
                && System.currentTimeMillis() < expiresTime;
    }
}
