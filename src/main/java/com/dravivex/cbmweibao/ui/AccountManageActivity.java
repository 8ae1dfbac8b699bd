/*
 * Lets the user sign in with a WeChat, QQ or Sina Weibo account, or sign out, and switches the
 * screen between a logged-in panel and a login panel. Each sign-in flow first gets a token from
 * the provider's SDK, then trades it through the app's api for an AccountUser. handleLoginResult
 * then stores that user in ConfigStore, broadcasts a RefreshEvent and redraws the panel. QQ and
 * Weibo SDK results come back through onActivityResult, and WeChat continues in
 * onEvent(WechatLoginEvent). A single loadingDialog is shared by all three flows; it is shown when
 * a flow starts and is dismissed in handleLoginResult or on the WeChat failure paths.
 */
package com.dravivex.cbmweibao.ui;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavan.support.ui.base.ContentLayout;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.commons.JsonResult;
import com.dravivex.cbmweibao.entity.AccountUser;
import com.dravivex.cbmweibao.entity.event.RefreshEvent;
import com.dravivex.cbmweibao.entity.event.WechatLoginEvent;
import com.dravivex.cbmweibao.ui.base.BaseActivity;
import com.dravivex.cbmweibao.util.AppUtil;
import com.dravivex.cbmweibao.util.PageStatsHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * 帐号管理.
 */
@ContentLayout(R.layout.activity_account)
public class AccountManageActivity extends BaseActivity {


    /**
     * A separate dialog from loadingDialog, shown by logout() while the logout request runs.
     */
    Dialog logoutDialog;

    /**
     * Created and registered in initView; startWechatLogin sends its auth request through it, so
     * initView must have run first.
     */
    IWXAPI wxApi;

    /**
     * 腾讯QQ
     */
    Tencent tencent;
    /**
     * One listener instance is passed both to tencent.login and to Tencent.onActivityResultData,
     * so the login result reaches the same object that started the login.
     */
    QqLoginListener qqListener;

    /**
     * 新浪微博
     */
    SsoHandler ssoHandler;


    /**
     * These views come in pairs that are toggled together: refreshUserView shows the logout tip
     * and logout panel, and showLoggedOutState shows the login tip and login panel.
     */
    View loginTipView;
    View logoutTipView;
    View logoutView;
    View loginView;
    ImageView userAvatar;
    ImageView userType;
    TextView userName;

    @Override
    public void init() {
        super.init();
        // The listener holds this activity so that its callbacks can reach back into it.
        qqListener = new QqLoginListener(this);
    }

    @Override
    protected void initView() {
        setTitle("帐号管理");
        //注册微信
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // Registers with the same app id that was passed to createWXAPI.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        //注册腾讯QQ
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        //加载登录框
        loadingDialog = com.lorsavan.support.util.DialogUtil.createLoadingDialog(context, "登录中..");

        logoutDialog = com.lorsavan.support.util.DialogUtil.createLoadingDialog(context, "退出登录中..");

        // The results are not kept here; these are the button ids that onClick dispatches on.
        $(R.id.btn_login_sina);
        $(R.id.btn_login_qq);
        $(R.id.btn_login_wechat);
        $(R.id.btn_logout);

        loginTipView = $T(R.id.ll_login_tip);
        logoutTipView = $T(R.id.ll_logout_tip);
        logoutView = $T(R.id.ll_logout);
        loginView = $T(R.id.login_view);

        userAvatar = $T(R.id.iv_user_avatar);
        userType = $T(R.id.iv_user_type);
        userName = $T(R.id.tv_username);

        // refreshUserView reads getAccountUser(), so it runs only when isLogin() is true. Otherwise the
        // logged-out panels are shown.
        if (isLogin()) {
            refreshUserView();
        } else {
            showLoggedOutState();
        }

    }

    /**
     * 退出登录
     */
    private void logout() {
        logoutDialog.show();
        // LogoutCallback gets this activity so it can act on the screen once the request finishes.
        api.logout(new LogoutCallback(this));

    }

    /**
     * 刷新登录状态
     */
    private void refreshUserView() {
        // This is the exact inverse of showLoggedOutState.
        logoutTipView.setVisibility(View.VISIBLE);
        loginTipView.setVisibility(View.GONE);
        logoutView.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.GONE);

        // user is dereferenced without a null check, so a stored account user must exist whenever
        // this runs.
        AccountUser user = getAccountUser();
        userName.setText(user.getUserName());
        com.lorsavan.support.image.ImageUtil.loadImage(user.getUserAvatar(), userAvatar);
        // These are three independent checks. A type that matches none of them leaves userType
        // showing whatever image it had before.
        if (user.getAccountType() == AccountUser.USER_TYPE_QQ)
            userType.setImageResource(R.drawable.ic_qq);
        if (user.getAccountType() == AccountUser.USER_TYPE_WECHAT)
            userType.setImageResource(R.drawable.ic_wechat);
        if (user.getAccountType() == AccountUser.USER_TYPE_SINA)
            userType.setImageResource(R.drawable.ic_weibo);
    }

    /**
     * 没登录
     */
    final void showLoggedOutState() {
        logoutTipView.setVisibility(View.GONE);
        loginTipView.setVisibility(View.VISIBLE);
        logoutView.setVisibility(View.GONE);
        loginView.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.lorsavan.support.log.LogUtil.d("AccountManageActivity", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // Only these two request codes are forwarded to Tencent, together with qqListener.
        if (requestCode == 11101
                || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        // Once a Weibo authorization has started, every result is also offered to ssoHandler.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_wechat:
                startWechatLogin();
                break;
            case R.id.btn_login_qq:
                // The dialog is shown before the QQ login starts, and the requested scope is
                // get_user_info.
                loadingDialog.show();
                //腾讯qq登录
                tencent.login(this, "get_user_info", qqListener);
                break;
            case R.id.btn_login_sina:
                startSinaAuth();
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    private void startSinaAuth() {
        // Stored config values take precedence, and the literal defaults are used only when a
        // value is empty or missing.
        String appKey = com.lorsavan.support.db.config.ConfigStore.getConfigValue("weibo_appkey");
        if (TextUtils.isEmpty(appKey)) appKey = "YOUR_WEIBO_APP_KEY";
        String callback = com.lorsavan.support.db.config.ConfigStore.getConfigValue("weibo_callback");
        if (TextUtils.isEmpty(callback)) callback = "http://api.example/sns/weibo/callback";
        AuthInfo mAuthInfo =
                new AuthInfo(this, appKey, callback,
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(context, mAuthInfo);
        // A new handler is built for each attempt, so onActivityResult always forwards to the
        // latest one.
        ssoHandler.authorize(new AccountWeiboAuthListener(this));
        loadingDialog.show();
    }

    /**
     * A null or empty result does nothing, so the loading dialog stays up. Otherwise access_token,
     * expires_in and openid must all be present and non-empty. A missing key makes getString
     * throw, and the exception is only printed. The token and open id are set on tencent before
     * fetchQqUserInfo, because that method builds UserInfo from tencent.getQQToken().
     */
    void onQqLoginComplete(Object values) {
        JSONObject obj = (JSONObject) values;
        if (null == obj || obj.length() == 0) {
        } else {
            com.lorsavan.support.log.LogUtil.log("onComplete");
            try {
                String token = obj.getString("access_token");
                String expires = obj.getString("expires_in");
                String openId = obj.getString("openid");

                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    tencent.setAccessToken(token, expires);
                    tencent.setOpenId(openId);
                    com.lorsavan.support.log.LogUtil.log("onComplete.openid=:" + openId);
                    fetchQqUserInfo(openId, token);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 微信 登陆
     */
    private void startWechatLogin() {
        // If WeChat is not installed, this returns before the dialog is shown, so the user only
        // sees the toast.
        if (!AppUtil.isAppAvilible(context, AppUtil.WECHAT_PACKAGE)) {
            showToast("您没有安装微信，请先下载并安装");
            return;
        }
        //加载登录框
        loadingDialog.show();
        // The request asks for snsapi_userinfo. onEvent(WechatLoginEvent) continues the flow with
        // the returned user JSON.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        wxApi.sendReq(req);
    }


    /**
     * 获取qq用户信息
     */
    private void fetchQqUserInfo(final String openId, final String token) {
        com.lorsavan.support.log.LogUtil.v("AccountManageActivity", "onComplete.getQQToken=:" + tencent.getQQToken());
        // UserInfo uses the token that onQqLoginComplete stored on tencent.
        UserInfo info = new UserInfo(context, tencent.getQQToken());
        info.getUserInfo(new QqUserInfoListener(this, openId, token));
    }

    final void fetchSinaUserInfo(final String openId, final String token) {
        api.getSinaUserInfo(openId, token, new AccountSinaUserInfoCallback(this, openId, token));
    }

    /**
     * 微信登录
     *
     * @param openId
     * @param userName
     */
    private void loginWithWechat(final String openId, final String token, final String userName, final String userAvatar) {
        api.loginWechat(openId, token, userName, userAvatar, new WechatLoginCallback(this));
    }

    /**
     * 微信登录
     */
    public void onEvent(WechatLoginEvent event) {
        // Code 1 means failure; any other code is treated as success and its JSON is parsed.
        if (event.getCode() == 1) {
            loadingDialog.dismiss();
            showToast("登录失败！");
        } else {
            String jsonObjStr = event.getJson();
            try {
                JSONObject userInfoJson = new JSONObject(jsonObjStr);
                com.lorsavan.support.log.LogUtil.log("getUserInfo:" + userInfoJson.toString());

                // isNull is true when errcode is absent or null, so any errcode value routes to
                // the failure toast.
                if (userInfoJson.isNull("errcode")) {

                    String openId = userInfoJson.getString("openid");

                    String userName = userInfoJson.getString("nickname");

                    // These values are read but not kept. Each getString or getInt call throws
                    // when its key is missing, which sends the flow to the catch block and the
                    // failure toast. As a result, every one of these keys is required for login to
                    // proceed.
                    userInfoJson.getString("city");
                    userInfoJson.getString("country");
                    String userAvatar = userInfoJson.getString("headimgurl");
                    userInfoJson.getString("unionid");
                    userInfoJson.getString("province");
                    userInfoJson.getInt("sex");
                    userInfoJson.getString("privilege");
                    com.lorsavan.support.log.LogUtil.log("userName is :" + userName + "--userAvatar:" + userAvatar);
                    // The token comes from the event itself, not from the user JSON.
                    loginWithWechat(openId, event.getToken(), userName, userAvatar);
                } else {
                    loadingDialog.dismiss();
                    showToast("登录失败！");
                }
            } catch (Exception e) {
                loadingDialog.dismiss();
                showToast("登录失败！");
                e.printStackTrace();

            }
        }
    }

    final void loginWithQq(final String openId, final String token, final String userName, final String userAvatar) {
        api.loginQq(openId, token, userName, userAvatar, new QqLoginCallback(this));
    }

    void loginWithWeibo(final String openId, final String token, String expires, final String userName) {
        api.loginWeibo(openId, token, expires, userName,
                new AccountWeiboLoginCallback(this, openId, userName, token, expires));
    }

    /**
     * 统一处理登录返回结果
     */
    void handleLoginResult(JsonResult result) {
        // The dialog is dismissed only if it is still showing, because a flow may already have
        // closed it.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The user is read from the resultuser field and stored without a null check, so the
        // server must return it.
        AccountUser accountUser = result.getObjectFromJson("resultuser", AccountUser.class);
        // All stored values are saved before RefreshEvent.LOGIN is sent, so listeners reading
        // ConfigStore see the new login.
        com.lorsavan.support.db.config.ConfigStore.save("cbm_key", accountUser.getKeys());
        com.lorsavan.support.db.config.ConfigStore.save("cbm_user", accountUser);
        com.lorsavan.support.db.config.ConfigStore.save("is_login", true);
        com.lorsavan.support.db.config.ConfigStore.save("push_topic", accountUser.getPublic_token());
        com.lorsavan.support.db.config.ConfigStore.save("push_token", accountUser.getToken());
        com.lorsavan.support.util.EventUtil.sendEvent(new RefreshEvent(RefreshEvent.LOGIN));
        //登录成功
        showUserInfo(accountUser.getUserName(), accountUser.getUserAvatar());
        PageStatsHelper.onLogin(context);
    }

    /**
     * The name and avatar are set here, and then refreshUserView sets them again from
     * getAccountUser().
     */
    private void showUserInfo(String name, String userAvatarUrl) {
        userName.setText(name);
        com.lorsavan.support.image.ImageUtil.loadImage(userAvatarUrl, userAvatar);
        refreshUserView();
    }


}
