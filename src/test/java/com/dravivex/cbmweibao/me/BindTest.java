/*
 * Exercises the share manager's single Weibo button in both directions. Starting as a guest, a
 * click binds and logs in; the test waits for weibo_username to appear, then checks that the same
 * name fills the logged-in row and the share row. Starting from a seeded QQ user with all four
 * weibo_* keys set to x, the same button unbinds: the share row label returns to its default, the
 * token and uid keys are gone and is_login stays true.
 */
package com.dravivex.cbmweibao.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.ui.BindActivity;
import com.lorsavan.support.db.config.ConfigUtil;

import org.junit.Test;

/**
 * Job 24: the share manager binds Sina Weibo (which logs in with it) and unbinds it.
 */
public class BindTest extends MeTestCase {

    @Test
    public void bindingLogsInWithWeiboAndShowsItsName() throws Exception {
        guest();
        BindActivity screen = open(BindActivity.class, new Intent());
        assertTrue(shown(screen.findViewById(R.id.ll_sina_bind)));
        assertEquals("新浪微博", text(screen, R.id.share_sina_name));

        screen.findViewById(R.id.btn_bind_sina).performClick();
        waitFor(() -> ConfigUtil.getConfigValue("weibo_username") != null);
        String name = ConfigUtil.getConfigValue("weibo_username");
        assertTrue(ConfigUtil.getBooleanConfigValue("is_login"));
        assertTrue(shown(screen.findViewById(R.id.ll_sina_logined)));
        assertEquals(name, text(screen, R.id.login_sinaweibo_name));
        assertEquals(name, text(screen, R.id.share_sina_name));
    }

    @Test
    public void unbindingDropsTheWeiboAccountButKeepsTheLogin() throws Exception {
        // A QQ user (type 3) is seeded so the final check shows that dropping the Weibo account
        // leaves a user of another account type logged in.
        ConfigUtil.save("cbm_user", "{\"account_type\":3,\"user_name\":\"qq用户\"}");
        ConfigUtil.save("is_login", true);
        for (String key : new String[]{"weibo_uid", "weibo_token", "weibo_username", "weibo_avatar"}) {
            ConfigUtil.save(key, "x");
        }
        BindActivity screen = open(BindActivity.class, new Intent());
        assertEquals("x", text(screen, R.id.share_sina_name));
        screen.findViewById(R.id.btn_bind_sina).performClick();
        assertEquals("新浪微博", text(screen, R.id.share_sina_name));
        assertFalse(ConfigUtil.exist("weibo_token") || ConfigUtil.exist("weibo_uid"));
        assertTrue(ConfigUtil.getBooleanConfigValue("is_login"));
    }
}
