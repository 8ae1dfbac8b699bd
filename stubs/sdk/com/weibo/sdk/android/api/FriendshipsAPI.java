// Stand-in for the older Weibo SDK's FriendshipsAPI: create() (follow an account) answers on the
// main looper, with the followed account as JSON when the token is valid, else an error 21327.
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendshipsAPI {

    private final Oauth2AccessToken accessToken;

    public FriendshipsAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void create(final String screenName, final RequestListener listener) {
        String result = null;
        String error = null;
        int status = 0;
        if (accessToken == null || !accessToken.isSessionValid()) {
            error = "expired_token";
            status = 21327;
        } else if (TextUtils.isEmpty(screenName)) {
            error = "screen_name is empty";
            status = 20003;
        } else {
            try {
                JSONObject followed = new JSONObject();
                followed.put("screen_name", screenName);
                followed.put("name", screenName);
                followed.put("following", true);
                result = followed.toString();
            } catch (JSONException e) {
                error = e.getMessage();
                status = -1;
            }
        }
        final String response = result;
        final String message = error;
        final int code = status;
        // Unlike the SDK, which posts to the friendships/create.json API and calls the listener on
        // a worker thread, this stub sends nothing and answers on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (response != null) {
                    listener.onComplete(response);
                } else {
                    listener.onError(new WeiboException(message, code));
                }
            }
        });
    }
}
