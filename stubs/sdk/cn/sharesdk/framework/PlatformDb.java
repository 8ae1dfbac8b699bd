// Stand-in for the share SDK's PlatformDb: one platform's account (token, secret, user id,
// expiry), kept in a SharedPreferences file of its own so it survives restarts.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_SECRET = "secret";
    private static final String KEY_USER_ID = "weibo";
    private static final String KEY_EXPIRES_IN = "expiresIn";
    private static final String KEY_EXPIRES_SET_AT = "expiresSetAt";

    private final SharedPreferences prefs;

    PlatformDb(Context context, String platformName) {
        prefs = context.getSharedPreferences("sharesdk_db_" + platformName, Context.MODE_PRIVATE);
    }

    public void putToken(String token) {
        prefs.edit().putString(KEY_TOKEN, token).commit();
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public void putTokenSecret(String secret) {
        prefs.edit().putString(KEY_SECRET, secret).commit();
    }

    public String getTokenSecret() {
        return prefs.getString(KEY_SECRET, "");
    }

    public void putUserId(String userId) {
        prefs.edit().putString(KEY_USER_ID, userId).commit();
    }

    public String getUserId() {
        return prefs.getString(KEY_USER_ID, "");
    }

    /** Stores the lifetime as given, and the time it was stored. */
    public void putExpiresIn(long expiresIn) {
        prefs.edit()
                .putLong(KEY_EXPIRES_IN, expiresIn)
                .putLong(KEY_EXPIRES_SET_AT, System.currentTimeMillis())
                .commit();
    }

    public long getExpiresIn() {
        return prefs.getLong(KEY_EXPIRES_IN, 0);
    }

    void clear() {
        prefs.edit().clear().commit();
    }
}
