/*
 * Receives WeChat's callback intent, passes it to the SDK's handleIntent, and finishes at once
 * without showing anything. A successful sign-in response starts two chained ApiClient requests:
 * the code is swapped for a token and openid, then the token and openid are swapped for the
 * profile. Each outcome is posted as a WechatLoginEvent through EventUtil.
 */
package com.dravivex.cbmweibao.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dravivex.cbmweibao.api.ApiClient;
import com.dravivex.cbmweibao.entity.event.WechatLoginEvent;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;
import com.lorsavan.support.util.EventUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Where WeChat answers a sign-in: the one-time code is swapped for a token, then for the user's
 * profile, which goes to the account screen as a WechatLoginEvent (its JSON and the token).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * One client serves both requests in the chain.
     */
    final ApiClient api = new ApiClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, APP_ID);
        wxApi.handleIntent(getIntent(), this);
        // The activity finishes straight after handing over the intent; results leave it only as
        // events.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any response that is not a successful sign-in, including a cancel or a denial, is
        // reported as a failure.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            failed();
            return;
        }
        api.getWechatToken(APP_ID, ((SendAuth.Resp) resp).code, new ResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                // The profile request needs both the access_token and the openid from the token
                // response.
                fetchUserInfo(response.getData().getString("access_token"), response.getData().getString("openid"));
            }

            @Override
            public void onFailure(String msg) {
                failed();
            }
        });
    }

    /**
     * token is final so the success handler can attach it to the event alongside the profile JSON.
     */
    void fetchUserInfo(final String token, String openId) {
        api.getWechatUserInfo(token, openId, new ResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                WechatLoginEvent event = new WechatLoginEvent(WechatLoginEvent.LOGIN_OK);
                event.setJson(response.getData().toJSONString());
                event.setToken(token);
                EventUtil.sendEvent(event);
            }

            @Override
            public void onFailure(String msg) {
                failed();
            }
        });
    }

    /**
     * Static, so any callback can post a failure without going through the finished activity.
     */
    static void failed() {
        EventUtil.sendEvent(new WechatLoginEvent(WechatLoginEvent.LOGIN_FAILED));
    }
}
