/*
 * Base class for the me-screen tests. Before each test it registers itself on the default event
 * bus, collecting every RefreshEvent code in refreshCodes, and unregisters after. Each screen
 * opened through open() is remembered and taken through pause, stop and destroy after the test, so
 * screens that subscribe to the bus do not stay subscribed into the next test. loginAsOldUser and
 * guest seed the config store with the two starting users the tests rely on.
 */
package com.dravivex.cbmweibao.me;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.dravivex.cbmweibao.AppTestCase;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.event.RefreshEvent;
import com.lorsavan.support.db.config.ConfigUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The "me" screens' tests: a user as the splash screen leaves one, the refresh events sent,
 * and screens closed after each test so they leave the event bus.
 */
public abstract class MeTestCase extends AppTestCase {
    protected final List<Integer> refreshCodes = new ArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * EventBus finds this handler by its onEvent name once register runs; codes are appended in
     * arrival order, which the tests' whole-list comparisons depend on.
     */
    public void onEvent(RefreshEvent event) {
        refreshCodes.add(event.getCode());
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void closeScreens() {
        EventBus.getDefault().unregister(this);
        // Screens are torn down in the order they were opened; the list needs no clearing because
        // JUnit makes a new instance for every test.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The stored key of the data file's old user, logged in with Weibo. */
    protected void loginAsOldUser() {
        ConfigUtil.save("cbm_key", "legacy-key-1");
        ConfigUtil.save("cbm_user", "{\"keys\":\"legacy-key-1\",\"account_type\":1,\"user_name\":\"老用户\"}");
        ConfigUtil.save("is_login", true);
    }

    protected void guest() {
        ConfigUtil.save("cbm_key", "guest-1");
        // The same key is also added to the server's users, so requests sent with guest-1 match a
        // user record there.
        server.data.getJSONObject("users").put("guest-1", JSON.parseObject("{\"keys\":\"guest-1\",\"user_name\":\"游客\"}"));
    }

    protected static void clickTitleRight(Activity a) {
        a.findViewById(R.id.title_right_text).performClick();
    }

    protected void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
