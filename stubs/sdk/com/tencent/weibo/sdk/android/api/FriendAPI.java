// Stand-in for the Tencent Weibo SDK's FriendAPI: addFriend() (follow accounts) answers on the
// main looper with a result in the asked format ("json": JSON text {"ret","errcode","msg","data"};
// otherwise the same fields as a JSONObject). ret 0 when the account has a token and a name or
// openid was given.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendAPI {

    private final AccountModel account;

    public FriendAPI(AccountModel account) {
        this.account = account;
    }

    /**
     * @param names       account names to follow, comma separated (may be null if openids given)
     * @param fopenids    account openids to follow, comma separated (may be null if names given)
     * @param resultClass unused here; the result is JSON text or a JSONObject
     * @param resultType  unused here
     */
    public void addFriend(Context context, String format, String names, String fopenids,
            final HttpCallback callback, Class<?> resultClass, int resultType) {
        final JSONObject result = new JSONObject();
        try {
            if (account == null || TextUtils.isEmpty(account.getAccessToken())) {
                result.put("ret", 3);
                result.put("errcode", 1);
                result.put("msg", "no access token");
            } else if (TextUtils.isEmpty(names) && TextUtils.isEmpty(fopenids)) {
                result.put("ret", 1);
                result.put("errcode", 2);
                result.put("msg", "no account to follow");
            } else {
                JSONObject data = new JSONObject();
                data.put("name", names == null ? "" : names);
                data.put("fopenids", fopenids == null ? "" : fopenids);
                result.put("ret", 0);
                result.put("errcode", 0);
                result.put("msg", "ok");
                result.put("data", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final Object answer = "json".equalsIgnoreCase(format) ? result.toString() : result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(answer);
                }
            }
        });
    }
}
