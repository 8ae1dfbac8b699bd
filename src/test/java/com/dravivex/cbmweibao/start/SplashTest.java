/*
 * Checks the launch screen against the stub server and the stored config. launch builds the screen
 * and waits until it has started another screen, and started reads that intent without taking it.
 * The tests cover a first run that registers a guest, keeps the start-up data and opens the guide.
 * They also cover a stored key that logs in and shows the start ad, moving login data from the old
 * preference files, a launch with no network that goes straight to the main screen, and a push
 * launch that skips the ad and hands the push on.
 */
package com.dravivex.cbmweibao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.dravivex.cbmweibao.AppTestCase;
import com.dravivex.cbmweibao.MainActivity;
import com.dravivex.cbmweibao.entity.RedDot;
import com.dravivex.cbmweibao.push.PushMessage;
import com.dravivex.cbmweibao.ui.FullScreenAdActivity;
import com.dravivex.cbmweibao.ui.SplashActivity;
import com.dravivex.cbmweibao.ui.UpdateGuideActivity;
import com.lorsavan.support.db.config.ConfigUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Job 1: the launch screen registers or logs in, loads and keeps the start-up data, then opens
 * the guide, the start ad or the main screen.
 */
public class SplashTest extends AppTestCase {

    /**
     * The screen decides where to go only after its server calls, so the method waits for a
     * recorded start. peek leaves that intent in place for started to read again.
     */
    SplashActivity launch(Intent intent) throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        return splash;
    }

    Intent started(SplashActivity splash) {
        Intent next = shadowOf(splash).peekNextStartedActivity();
        assertNotNull("a screen was started", next);
        return next;
    }

    @Test
    public void firstRunRegistersGuestKeepsStartupDataAndOpensGuide() throws Exception {
        // Without a stored key or the guide flag, the first run must end on the guide.
        SplashActivity splash = launch(new Intent());
        assertEquals(UpdateGuideActivity.class.getName(), started(splash).getComponent().getClassName());
        // Registering stores a key that starts with "guest-". Push token, expo home data and Weibo
        // app key are saved alongside it.
        assertTrue(ConfigUtil.getConfigValue("cbm_key").startsWith("guest-"));
        assertNotNull(ConfigUtil.getConfigValue("push_token"));
        assertTrue(ConfigUtil.getConfigValue("expo_home_page_data").contains("\"expo_id\":9"));
        assertEquals("local-weibo-app", ConfigUtil.getConfigValue("weibo_appkey"));
        // The start-up data must leave the my_message red dot unset.
        assertFalse(RedDot.hasRedDot("my_message"));
        assertTrue(server.calls.toString().contains("GET ad/prestart"));
    }

    @Test
    public void storedKeyLogsInAndShowsTheStartAd() throws Exception {
        // A stored key logs in instead of registering, and the guide flag skips the guide. The
        // start ad then opens with its data, and the splash finishes.
        ConfigUtil.save("cbm_key", "legacy-key-1");
        ConfigUtil.save("has_show_guide", true);
        SplashActivity splash = launch(new Intent());
        Intent next = started(splash);
        assertEquals(FullScreenAdActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getSerializableExtra("start_ad"));
        assertTrue(splash.isFinishing());
        assertTrue(server.calls.contains("POST user/login"));
        assertTrue(ConfigUtil.getConfigValue("cbm_user").contains("老用户"));
    }

    @Test
    public void legacyLoginIsMigratedFromTheOldPreferences() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The old login is read from the "weibao_preference" file. Its keys value becomes the
        // cbm_key, and the user is logged in without a register call.
        app.getSharedPreferences("weibao_preference", Context.MODE_PRIVATE).edit()
                .putString("access_token", "weibo-token").putString("keys", "legacy-key-1")
                .putString("user_name", "老用户").apply();
        ConfigUtil.save("has_show_guide", true);
        launch(new Intent());
        assertEquals("legacy-key-1", ConfigUtil.getConfigValue("cbm_key"));
        assertTrue(ConfigUtil.getBooleanConfigValue("is_login"));
        assertEquals("weibo-token", ConfigUtil.getConfigValue("weibo_token"));
        assertEquals("老用户", ConfigUtil.getConfigValue("weibo_username"));
        assertTrue(server.calls.contains("POST user/login"));
        assertFalse(server.calls.contains("POST user/register"));
    }

    @Test
    public void legacyStoreWithoutKeysIsNotMigrated() throws Exception {
        // This old store holds a token but no keys, so nothing is moved over. A fresh guest
        // registers, and no Weibo token is saved.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("access_token", "weibo-token").apply();
        launch(new Intent());
        assertTrue(server.calls.contains("POST user/register"));
        assertNull(ConfigUtil.getConfigValue("weibo_token"));
    }

    @Test
    public void offlineGoesStraightToMainWithoutAskingTheServer() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. The pause gives any request time to reach the
        // server before the empty call list is checked.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launch(new Intent());
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        Thread.sleep(200);
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void pushLaunchSkipsTheAdAndHandsThePushToMain() throws Exception {
        // With the guide already shown and a push intent, the ad is skipped. Main gets the same
        // action and the same push with uxid 20.
        ConfigUtil.save("has_show_guide", true);
        PushMessage push = new PushMessage();
        push.setUxid(20);
        SplashActivity splash = launch(new Intent("ACTION.CBM.PUSH").putExtra("push", push));
        Intent next = started(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ACTION.CBM.PUSH", next.getAction());
        assertEquals(20, ((PushMessage) next.getSerializableExtra("push")).getUxid());
    }
}
