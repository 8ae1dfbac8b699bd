/*
 * Drives the account screen from a guest state through each sign-in button and checks what the
 * config store holds afterwards. openAccount seeds a guest key, opens AccountManageActivity and
 * requires the login view to be visible before any click. storedUser reads the cbm_user JSON back
 * into an AccountUser so each test can compare account types. Every test waits on the is_login
 * flag before asserting, since login finishes after the click returns. refreshCodes, filled by the
 * base class listener, records the refresh events sent along the way.
 */
package com.dravivex.cbmweibao.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.AccountUser;
import com.dravivex.cbmweibao.entity.event.RefreshEvent;
import com.dravivex.cbmweibao.ui.AccountManageActivity;
import com.dravivex.cbmweibao.wxapi.WXEntryActivity;
import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.JsonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Job 23: log in with QQ, Weibo or WeChat through the sign-in stand-ins and the app's own
 * server login; the stored user, and its removal on logout.
 */
public class AccountTest extends MeTestCase {

    AccountManageActivity openAccount() {
        guest();
        AccountManageActivity screen = open(AccountManageActivity.class, new Intent());
        assertTrue(shown(screen.findViewById(R.id.login_view)));
        return screen;
    }

    /**
     * Parses whatever cbm_user holds at the moment of the call; after logout it still yields a
     * user, with account type 0.
     */
    static AccountUser storedUser() {
        return JsonUtil.parseObject(ConfigUtil.getConfigValue("cbm_user"), AccountUser.class);
    }

    @Test
    public void qqLoginStoresTheUserAndLogoutLeavesAGuestKey() throws Exception {
        AccountManageActivity screen = openAccount();
        screen.findViewById(R.id.btn_login_qq).performClick();
        waitFor(() -> ConfigUtil.getBooleanConfigValue("is_login"));
        // Account types seen in this file: 3 after the QQ button, 1 after Weibo, 4 after WeChat
        // and 0 after logout.
        assertEquals(3, storedUser().getAccountType());
        assertTrue(ConfigUtil.getConfigValue("cbm_key").startsWith("user-qq-"));
        assertTrue(text(screen, R.id.tv_username).startsWith("qq_"));
        assertTrue(shown(screen.findViewById(R.id.ll_logout)));
        // The list is compared whole, so any refresh event besides this single LOGIN during
        // sign-in fails the test.
        assertEquals(Arrays.asList(RefreshEvent.LOGIN), refreshCodes);

        screen.findViewById(R.id.btn_logout).performClick();
        waitFor(() -> !ConfigUtil.getBooleanConfigValue("is_login"));
        assertTrue(ConfigUtil.getConfigValue("cbm_key").startsWith("guest-"));
        assertEquals(0, storedUser().getAccountType());
        assertTrue(shown(screen.findViewById(R.id.login_view)));
        // Logout sends the same LOGIN code again rather than a separate one, so the list ends with
        // two equal entries.
        assertEquals(Arrays.asList(RefreshEvent.LOGIN, RefreshEvent.LOGIN), refreshCodes);
    }

    @Test
    public void weiboLoginAlsoKeepsTheWeiboAccountForShares() throws Exception {
        AccountManageActivity screen = openAccount();
        screen.findViewById(R.id.btn_login_sina).performClick();
        waitFor(() -> ConfigUtil.getBooleanConfigValue("is_login"));
        assertEquals(1, storedUser().getAccountType());
        assertTrue(ConfigUtil.getConfigValue("weibo_username").startsWith("微博用户"));
        assertEquals(storedUser().getUserName(), ConfigUtil.getConfigValue("weibo_username"));
        assertTrue(ConfigUtil.exist("weibo_token"));
    }

    @Test
    public void wechatLoginGoesThroughTheEntryScreen() throws Exception {
        AccountManageActivity screen = openAccount();
        screen.findViewById(R.id.btn_login_wechat).performClick();
        // Without the WeChat package installed, the click only shows this toast; installing the
        // package below is what lets the second click start the entry screen.
        waitForToast("您没有安装微信，请先下载并安装");

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        screen.findViewById(R.id.btn_login_wechat).performClick();
        // Robolectric records started activities without launching them, so the entry screen is
        // opened by hand from this intent, and opening it is what completes the login.
        Intent answer = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        open(WXEntryActivity.class, answer);
        waitFor(() -> ConfigUtil.getBooleanConfigValue("is_login"));
        assertEquals(4, storedUser().getAccountType());
        assertTrue(text(screen, R.id.tv_username).startsWith("微信用户"));
    }
}
