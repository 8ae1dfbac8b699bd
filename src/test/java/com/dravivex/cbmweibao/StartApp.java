/*
 * Drives the app from its launch intent to the main screen, then reports that screen as text and a
 * PNG. Order matters: the stub server's base url, the local broker and the push domain are all in
 * place before the first screen is built. Each later screen is built by hand from the intent the
 * previous one started, since Robolectric records starts without performing them. The push service
 * is then created the same way.
 */
package com.dravivex.cbmweibao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dravivex.cbmweibao.manager.ConfigManager;
import com.dravivex.cbmweibao.push.PushService;
import com.dravivex.stubserver.NewsServer;
import com.lorsavan.support.ui.base.BaseListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: runs the app under Robolectric, its host here, from the launcher
 * screen against the stub news server on 127.0.0.1, follows it to the main screen, prints what
 * that screen shows and saves a screenshot as target/screenshots/main.png. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The cbm.server.port property fixes the port; without it, 0 lets the server pick a free
        // one.
        NewsServer server = NewsServer.start(Integer.getInteger("cbm.server.port", 0));
        System.setProperty(ConfigManager.BASE_URL_PROPERTY, server.baseUrl());
        System.out.println("news server at " + server.baseUrl());
        AppTestCase.ensureBroker();
        // Points the push preferences at loopback, where ensureBroker listens.
        RuntimeEnvironment.getApplication().getSharedPreferences("push_service_preference", 0).edit()
                .putString("push_domain", "127.0.0.1").commit();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        while (!(screen instanceof MainActivity)) {
            System.out.println("screen: " + screen.getClass().getSimpleName());
            Intent next = null;
            // Up to 500 rounds of 100 ms looper time per screen, about 50 simulated seconds; the
            // skip view is tapped whenever it shows and nothing has started yet.
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(screen).getNextStartedActivity();
                View skip = screen.findViewById(R.id.btn_jump);
                if (next == null && skip != null && skip.isShown()) skip.performClick();
                Thread.sleep(10);
            }
            // If no screen started within the rounds, next is still null and this line throws,
            // ending the run.
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        show((MainActivity) screen);
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (push != null) {
            // startCommand is given flags 0 and start id 1.
            Robolectric.buildService(PushService.class, push).create().startCommand(0, 1);
            android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("push_service_preference", 0);
            // Polls up to 100 times at 50 ms, about five real seconds, for the service to record
            // push_isStarted.
            for (int i = 0; i < 100 && !prefs.getBoolean("push_isStarted", false); i++) Thread.sleep(50);
            System.out.println("push: " + (prefs.getBoolean("push_isStarted", false)
                    ? "connected to tcp://127.0.0.1:28283" : "not connected"));
        }
        server.stop();
    }

    void show(MainActivity main) throws Exception {
        Fragment news = null;
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Pager pages carry tags of the form android:switcher:<pager id>:<position>, so this
            // finds the first page.
            news = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
            // Stops once the first page's list has items; after 300 rounds without them, news may
            // still be null or empty, and the reporting below fails or prints no articles.
            if (news != null && ((BaseListFragment) news).adapter.getCount() > 0) break;
            Thread.sleep(10);
        }
        System.out.println("screen: MainActivity, title \"" + text(main, com.lorsavan.support.R.id.title_text) + "\"");
        GridView bar = (GridView) main.findViewById(R.id.gv_bottom);
        StringBuilder tabs = new StringBuilder();
        // Joins the tab labels with " | "; for example, three tabs A, B, C give A | B | C.
        for (int i = 0; i < bar.getCount(); i++) tabs.append(i == 0 ? "" : " | ").append(bar.getItemAtPosition(i));
        System.out.println("tabs: " + tabs + " (page " + ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem() + ")");
        System.out.println("banner: " + ((TextView) news.getView().findViewById(R.id.tv_ad_title)).getText());
        BaseListFragment list = (BaseListFragment) news;
        for (int i = 0; i < Math.min(5, list.adapter.getCount()); i++) {
            System.out.println("  - " + ((com.dravivex.cbmweibao.entity.Article) list.adapter.getItem(i)).getTitle());
        }
        System.out.println("  (" + list.adapter.getCount() + " articles on the first page)");
        View root = main.getWindow().getDecorView();
        // The NATIVE graphics mode makes draw render real pixels into this bitmap, which takes the
        // decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main.png");
        // Creates target/screenshots when it is missing, so the first run can write the file.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    static String text(Activity activity, int id) {
        View v = activity.findViewById(id);
        // Gives an empty string when the id is absent or is not a TextView, so the title line
        // still prints without a title bar.
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }
}
