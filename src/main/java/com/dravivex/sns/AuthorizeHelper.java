/*
 * Runs one sign-in for the provider stored in the Authorization. Sina goes through an SsoHandler
 * kept in a field, and every other provider goes through QQ sign-in. Both paths end in complete,
 * which writes the token, expiry and user id into the shared Authorization and then calls the
 * listener. Errors and cancels go straight to the listener. On the Sina path, the caller must pass
 * its activity result to parserSinaCallback.
 */
package com.dravivex.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivex.cbmweibao.share.ShareUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Signs the user in with Sina Weibo (its SSO) or Tencent (QQ sign-in) and fills the
 * Authorization with what came back.
 */
public class AuthorizeHelper {
    private final Activity activity;
    private final Authorization authorization;
    private final AuthorizeListener listener;
    /**
     * Set only on the Sina path; otherwise it stays null, and parserSinaCallback then does
     * nothing.
     */
    private SsoHandler ssoHandler;

    public AuthorizeHelper(Activity activity, Authorization authorization, AuthorizeListener listener) {
        this.activity = activity;
        this.authorization = authorization;
        this.listener = listener;
    }

    public void requestAccessToken() {
        // Any provider other than Sina takes the Tencent branch.
        if (authorization.getoAuthConfig().getSnsProvider() == SNSProvider.Sina) {
            ssoHandler = new SsoHandler(activity, new AuthInfo(activity, ShareUtil.getSinaAppkey(),
                    ShareUtil.getSinaAppCallBack(), "all"));
            ssoHandler.authorize(new WeiboAuthListener() {
                @Override
                public void onComplete(Bundle values) {
                    Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
                    complete(token.getToken(), token.getExpiresTime(), token.getUid());
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    // Both failure paths report code -1; only the message differs.
                    listener.onFailed(-1, e.getMessage());
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            });
        } else {
            Tencent.createInstance("YOUR_QQ_APP_ID", activity).login(activity, "all", new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    JSONObject json = (JSONObject) response;
                    // QQ gives expires_in in seconds from now, and it is turned into an absolute
                    // time in milliseconds; for example 7776000 s adds 7,776,000,000 ms to the
                    // current time.
                    complete(json.optString("access_token"),
                            System.currentTimeMillis() + json.optLong("expires_in") * 1000, json.optString("openid"));
                }

                @Override
                public void onError(UiError error) {
                    listener.onFailed(-1, String.valueOf(error));
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            });
        }
    }

    void complete(String token, long expiresTime, String userId) {
        authorization.accessToken = token;
        authorization.expiresIn = expiresTime;
        authorization.userId = userId;
        // No separate name is fetched, so userName repeats the id.
        authorization.userName = userId;
        listener.onComplete(authorization);
    }

    /** Hands the Weibo sign-in screen's result on. */
    public void parserSinaCallback(int requestCode, int resultCode, Intent data) {
        // If requestAccessToken has not run for Sina, the result is ignored.
        if (ssoHandler != null) ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
}
