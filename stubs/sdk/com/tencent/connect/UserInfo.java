// Stand-in for the QQ sign-in SDK's UserInfo: getUserInfo() answers on the main looper with a
// local profile for the session's openid (ret 0, a nickname, empty avatar URLs), or an error
// when the token holds no session.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the profile locally and makes no network request, unlike the QQ SDK, whose getUserInfo
 * fetches it from QQ's open API server.
 */
public class UserInfo {

    private final Context context;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (token == null || TextUtils.isEmpty(token.getAccessToken())
                || TextUtils.isEmpty(token.getOpenId())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(new UiError(100030, "no session", "login first"));
                    }
                }
            });
            return;
        }
        final JSONObject info = new JSONObject();
        try {
            String openId = token.getOpenId();
            info.put("ret", 0);
            info.put("msg", "");
            info.put("nickname", "qq_" + openId.substring(0, Math.min(6, openId.length())).toLowerCase());
            info.put("gender", "");
            info.put("figureurl_qq_1", "");
            info.put("figureurl_qq_2", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(info);
                }
            }
        });
    }
}
