/*
 * Shows whether the signed-in account is a Sina Weibo account and whether Weibo sharing is bound,
 * and lets the user bind through Weibo SSO or unbind. The bound state comes from a stored
 * weibo_username config value. Unbinding deletes the four weibo_ entries from ConfigStore and
 * switches the button image. Binding starts SSO, whose result returns through onActivityResult to
 * ssoHandler and then to the listener and callback classes that hold this activity.
 * handleLoginResult stores the account data and broadcasts a RefreshEvent.LOGIN.
 */
package com.dravivex.cbmweibao.ui;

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
import com.dravivex.cbmweibao.ui.base.BaseActivity;
import com.dravivex.cbmweibao.util.PageStatsHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 绑定与换绑.
 */
@ContentLayout(R.layout.activity_bind)
public class BindActivity extends BaseActivity {


    /**
     * refreshBindState sets this to true when a Weibo username is stored, but never back to false;
     * only the unbind branch of onClick clears it.
     */
    boolean bound = false;

    /**
     * 新浪微博
     */
    SsoHandler ssoHandler;

    @Override
    protected void initView() {
        setTitle("分享管理");

        // This dialog is shown by startSinaAuth and dismissed in handleLoginResult.
        loadingDialog = com.lorsavan.support.util.DialogUtil.createLoadingDialog(context,"绑定中..");

        sinaBindView = $T(R.id.ll_sina_bind);
        sinaLoggedInView = $T(R.id.ll_sina_logined);
        loginSinaNameView = $T(R.id.login_sinaweibo_name);
        shareSinaNameView = $T(R.id.share_sina_name);

        bindSinaButton = $(R.id.btn_bind_sina);

        // This runs after every view lookup, because it writes to those views.
        refreshBindState();
    }

    View sinaLoggedInView;
    View sinaBindView;


    TextView loginSinaNameView;
    TextView shareSinaNameView;

    ImageView bindSinaButton;

    void refreshBindState() {

        // accountUser is read before the login check but dereferenced only inside the isLogin()
        // branch.
        AccountUser accountUser = getAccountUser();
        String userName = com.lorsavan.support.db.config.ConfigStore.getConfigValue("weibo_username");
        if (isLogin()) {
            if (accountUser.getAccountType() == AccountUser.USER_TYPE_SINA) {
                sinaLoggedInView.setVisibility(View.VISIBLE);
                sinaBindView.setVisibility(View.GONE);
                loginSinaNameView.setText(userName);
            } else {
                sinaLoggedInView.setVisibility(View.GONE);
                sinaBindView.setVisibility(View.VISIBLE);
            }
        } else {
            sinaLoggedInView.setVisibility(View.GONE);
            sinaBindView.setVisibility(View.VISIBLE);
        }

        // Any non-empty stored Weibo username counts as bound, whatever the login account type.
        if (strNotEmpty(userName)) bound = true;
        if (bound) {
            bindSinaButton.setImageResource(R.drawable.binded);
            shareSinaNameView.setText(userName);
        } else {
            bindSinaButton.setImageResource(R.drawable.unbinded);
        }

    }

    /**
     * 统一处理登录返回结果
     */
    void handleLoginResult(JsonResult result) {
        // The dialog is dismissed only if it is still showing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The user from resultuser is stored without a null check. Every value is saved before the
        // RefreshEvent is sent, so listeners read the new login.
        AccountUser accountUser = result.getObjectFromJson("resultuser", AccountUser.class);
        com.lorsavan.support.db.config.ConfigStore.save("cbm_key", accountUser.getKeys());
        com.lorsavan.support.db.config.ConfigStore.save("cbm_user", accountUser);
        com.lorsavan.support.db.config.ConfigStore.save("is_login", true);
        com.lorsavan.support.db.config.ConfigStore.save("push_topic", accountUser.getPublic_token());
        com.lorsavan.support.db.config.ConfigStore.save("push_token", accountUser.getToken());
        com.lorsavan.support.util.EventUtil.sendEvent(new RefreshEvent(RefreshEvent.LOGIN));
        //登录成功
        PageStatsHelper.onLogin(context);
    }

    /**
     * The callback gets this activity together with the open id and token, so it can continue the
     * bind flow.
     */
    void fetchSinaUserInfo(final String openId, final String token) {
        api.getSinaUserInfo(openId, token, new BindSinaUserInfoCallback(this, openId, token));
    }

    void loginWithWeibo(final String openId, final String token, String expires, final String userName) {
        api.loginWeibo(openId, token, expires, userName,
                new BindWeiboLoginCallback(this, openId, userName, token, expires));
    }

    /**
     * Stored config values override the literal defaults when non-empty. A new handler is built
     * for each attempt, so onActivityResult forwards to the latest one.
     */
    private void startSinaAuth() {
        String appKey = com.lorsavan.support.db.config.ConfigStore.getConfigValue("weibo_appkey");
        if (TextUtils.isEmpty(appKey)) appKey = "YOUR_WEIBO_APP_KEY";
        String callback = com.lorsavan.support.db.config.ConfigStore.getConfigValue("weibo_callback");
        if (TextUtils.isEmpty(callback)) callback = "http://api.example/sns/weibo/callback";
        AuthInfo mAuthInfo =
                new AuthInfo(this, appKey, callback,
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(context, mAuthInfo);
        ssoHandler.authorize(new BindWeiboAuthListener(this));
        loadingDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once an authorization has started, every activity result is forwarded to the SSO
        // handler.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind_sina:
                //是否绑定
                if (bound) {
                    // Inside this branch bound is true, so this always sets it to false. The
                    // button, label and stored Weibo credentials are then reset together.
                    bound = !bound;
                    bindSinaButton.setImageResource(R.drawable.unbinded);
                    shareSinaNameView.setText(getString(R.string.share_sina_weibo));
                    com.lorsavan.support.db.config.ConfigStore.delete("weibo_uid");
                    com.lorsavan.support.db.config.ConfigStore.delete("weibo_token");
                    com.lorsavan.support.db.config.ConfigStore.delete("weibo_username");
                    com.lorsavan.support.db.config.ConfigStore.delete("weibo_avatar");

                } else {
                    startSinaAuth();
                }

                break;
        }
    }
}
