// Stand-in for the older Weibo SDK's Oauth2AccessToken: a token and its expiry. The expiry string
// is read as an absolute time when it is large enough to be one (epoch milliseconds from 10^12,
// epoch seconds from 10^9), else as seconds from now.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {

    private final String token;
    private final long expiresTime;

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token == null ? "" : token;
        this.expiresTime = toExpiresTime(expiresIn, System.currentTimeMillis());
    }

    static long toExpiresTime(String expiresIn, long now) {
        long value;
        try {
            value = TextUtils.isEmpty(expiresIn) ? 0 : Long.parseLong(expiresIn.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        if (value >= 1000000000000L) {
            return value;
        }
        if (value >= 1000000000L) {
            return value * 1000L;
        }
        return value > 0 ? now + value * 1000L : 0;
    }

    public String getToken() {
        return token;
    }

    /** Absolute expiry in milliseconds since the epoch; 0 when none was given. */
    public long getExpiresTime() {
        return expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0
                && System.currentTimeMillis() < expiresTime;
    }
}
