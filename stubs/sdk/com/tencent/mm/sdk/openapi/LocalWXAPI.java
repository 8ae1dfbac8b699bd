// Stand-in for the WeChat SDK's IWXAPI implementation. sendReq(SendAuth.Req) answers the way the
// WeChat client would: it starts the app's own <package>.wxapi.WXEntryActivity (NEW_TASK) with
// extras holding a one-time code, the state and errCode 0; handleIntent turns those extras back
// into a SendAuth.Resp for the handler.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

/**
 * Nothing reaches the WeChat client, which the SDK's real sendReq hands requests to; here the
 * app's own entry activity gets the reply, and only after registerApp took a non-empty id.
 */
class LocalWXAPI implements IWXAPI {

    static final String WECHAT_PACKAGE = "com.tencent.mm";

    static final String EXTRA_TYPE = "_wxapi_resp_type";
    static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";
    static final String EXTRA_ERR_STR = "_wxapi_resp_errstr";
    static final String EXTRA_TRANSACTION = "_wxapi_resp_transaction";
    static final String EXTRA_CODE = "_wxapi_sendauth_resp_code";
    static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    static final int TYPE_SEND_AUTH = 1;

    private final Context context;
    private String appId;
    private boolean registered;

    LocalWXAPI(Context context, String appId) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        this.appId = appId;
        registered = true;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // Other request types, such as the shared messages the WeChat SDK accepts, give false
        // here.
        if (!registered || !(req instanceof SendAuth.Req)) {
            return false;
        }
        SendAuth.Req auth = (SendAuth.Req) req;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(),
                context.getPackageName() + ".wxapi.WXEntryActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TYPE, TYPE_SEND_AUTH);
        intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        intent.putExtra(EXTRA_TRANSACTION, auth.transaction);
        intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
        intent.putExtra(EXTRA_STATE, auth.state);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null
                || intent.getIntExtra(EXTRA_TYPE, 0) != TYPE_SEND_AUTH) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        resp.code = intent.getStringExtra(EXTRA_CODE);
        resp.state = intent.getStringExtra(EXTRA_STATE);
        handler.onResp(resp);
        return true;
    }
}
