/*
 * Routes the user onward from this first screen. With no network it opens MainActivity and
 * finishes at once. Otherwise initView tries to migrate a login kept by an older install from
 * SharedPreferences into ConfigUtil. It then registers a guest when there is still no user key, or
 * logs the stored user in. The later steps (config, homepage, red dots, start ads, guide or main
 * screen) are package-private final methods, so same-package classes, such as the callback objects
 * that receive this activity, can call them; each one only starts a request or a navigation.
 */
package com.dravivex.cbmweibao.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.util.NetworkUtil;
import com.dravivex.cbmweibao.MainActivity;
import com.dravivex.cbmweibao.push.PushMessage;
import com.dravivex.cbmweibao.ui.base.BaseActivity;

public class SplashActivity extends BaseActivity {
    int launchFlag = 0;

    /**
     * 检查旧版会员号
     */
    private void checkLegacyLogin() {
        // Reads the default preferences first. If they hold no access_token, the named
        // "weibao_preference" store is used instead, and it must hold both access_token and keys.
        // If the default store does hold a token, it is migrated only when it also holds keys.
        // Example: a default store with a token but no keys saves nothing and never falls back to
        // the named store.
        SharedPreferences oldLogin = PreferenceManager
                .getDefaultSharedPreferences(SplashActivity.this);
        if (TextUtils.isEmpty(oldLogin.getString("access_token",
                null))) {
            oldLogin = getSharedPreferences(
                    "weibao_preference", MODE_PRIVATE);
            if (TextUtils.isEmpty(oldLogin.getString(
                    "access_token", null))
                    || TextUtils.isEmpty(oldLogin.getString(
                    "keys", null))) {
                return;
            }
            saveLegacyLogin(oldLogin);
        } else if (!TextUtils.isEmpty(oldLogin.getString(
                "keys", null))) {
            saveLegacyLogin(oldLogin);
        }
    }

    /**
     * 保存旧版会员号
     */
    private void saveLegacyLogin(SharedPreferences oldLogin) {
        // The legacy keys value becomes the user key, and the account is flagged as logged in.
        ConfigUtil.save("cbm_key",
                oldLogin.getString("keys", null)
        );
        ConfigUtil.save("is_login", true);
        // VOICE_SWITCH is defaulted to true only when absent, so an existing setting is kept;
        // registerGuest does the same.
        if (!ConfigUtil.exist("VOICE_SWITCH"))
            ConfigUtil.save("VOICE_SWITCH", true);
        // The optional profile fields are copied one by one and only when non-empty, so an empty
        // legacy value never overwrites a stored one.
        if (!TextUtils.isEmpty(oldLogin
                .getString("user_id", null)))
            ConfigUtil.save("weibo_uid",
                    oldLogin.getString("user_id",
                            null));
        if (!TextUtils.isEmpty(oldLogin.getString(
                "access_token", null))) {
            ConfigUtil.save("weibo_token", oldLogin.getString(
                    "access_token", null
            ));
        }
        if (!TextUtils.isEmpty(oldLogin
                .getString("user_name", null)))
            ConfigUtil.save("weibo_username", oldLogin
                    .getString("user_name", null));
        if (!TextUtils.isEmpty(oldLogin.getString(
                "user_avatar", null))) {
            ConfigUtil.save("weibo_avatar",
                    oldLogin.getString(
                            "user_avatar", null));
        }
    }

    /**
     * 注册游客
     */
    final void registerGuest() {
        if (!ConfigUtil.exist("VOICE_SWITCH"))
            ConfigUtil.save("VOICE_SWITCH", true);
        apiClient.register(new SplashRegisterCallback(this));
    }

    /**
     * 登录用户
     */
    final void loginUser() {
        apiClient.login(new SplashLoginCallback(this));
    }

    /**
     * 加载首页信息
     */
    final void loadHomepage() {
        apiClient.getHomepage(new SplashHomepageCallback(this));
    }

    /**
     * 直接进入引导页
     */
    final void gotoGuide() {
        Intent intent = new Intent(context, UpdateGuideActivity.class);
        // The push payload is passed to the next screen only when this activity was started with
        // the push action and carries a non-null "push" extra.
        if ("ACTION.CBM.PUSH".equals(getIntent().getAction())) {
            PushMessage pushMessage = (PushMessage) getSerializableExtra("push");
            if (pushMessage != null) {
                intent.setAction("ACTION.CBM.PUSH");
                intent.putExtra("push", pushMessage);
            }
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so it cannot be returned to from the
        // guide.
        finish();
    }

    /**
     * 直接进入首页
     */
    final void gotoMain() {
        Intent intent = new Intent(context, MainActivity.class);
        if ("ACTION.CBM.PUSH".equals(getIntent().getAction())) {
            PushMessage pushMessage = (PushMessage) getSerializableExtra("push");
            if (pushMessage != null) {
                intent.setAction("ACTION.CBM.PUSH");
                intent.putExtra("push", pushMessage);
            }
        }
        startActivity(intent);
    }

    /**
     * 加载客户端配置
     */
    final void loadConfig() {
        apiClient.getConfig(new SplashConfigCallback(this));
    }

    /**
     * 加载未读数
     */
    final void loadRedDots() {
        apiClient.getRedDots(new SplashRedDotsCallback(this));
    }

    /**
     * 加载启动图
     */
    final void loadStartAd() {
        apiClient.getStartAd(new SplashStartAdCallback(this));
    }

    /**
     * 加载预启动图
     */
    final void loadPreStartAd() {
        apiClient.getPreStartAd(new SplashPreStartAdCallback(this));
    }

    @Override
    protected void initView() {
        if (!NetworkUtil.isConnected(context)) {
            startActivity(MainActivity.class);
            finish();
            return;
        }
        // The key is read again after the migration because checkLegacyLogin may just have saved
        // one; only when both reads are empty is a guest registered.
        if (strIsEmpty(getUserKey()))
            checkLegacyLogin();
        if (strIsEmpty(getUserKey()))
            registerGuest();
        else
            loginUser();
    }

    @Override
    public void onClick(View view) {
    }

}
