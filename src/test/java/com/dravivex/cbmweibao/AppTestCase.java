package com.dravivex.cbmweibao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivex.cbmweibao.manager.ConfigManager;
import com.dravivex.stubserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the app under Robolectric against its own stub server, started afresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class AppTestCase {
    static Process broker;
    protected NewsServer server;

    /** Starts Debian's mosquitto on 127.0.0.1:28283 unless a broker already listens there. */
    public static synchronized void ensureBroker() throws Exception {
        try (Socket s = new Socket("127.0.0.1", 28283)) {
            return;
        } catch (java.io.IOException e) {
            File conf = File.createTempFile("mosquitto", ".conf");
            try (FileWriter w = new FileWriter(conf)) {
                w.write("listener 28283 127.0.0.1\nallow_anonymous true\n");
            }
            broker = new ProcessBuilder("mosquitto", "-c", conf.getPath()).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
            for (int i = 0; i < 100; i++) {
                try (Socket s = new Socket("127.0.0.1", 28283)) {
                    return;
                } catch (java.io.IOException again) {
                    Thread.sleep(50);
                }
            }
        }
    }

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        System.setProperty(ConfigManager.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Lets the main thread run until the condition holds: server answers arrive from other
     * threads and are handed to the main thread.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Keeps AsyncTask's executor busy, so tasks started meanwhile wait, until the latch is counted down. */
    protected static CountDownLatch hold() {
        CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        return latch;
    }

    /**
     * Waits until the server has been asked for the path (e.g. "article/list").
     */
    protected void waitForCall(final String path) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String c : server.calls) if (c.split(" ")[1].split("\\?")[0].equals(path)) return true;
                return false;
            }
        });
    }

    /**
     * The next screen the app started, or fails when it started none.
     */
    protected Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) fail("no screen was started");
        return intent;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view != null && view.isShown();
    }

    /** Lays the whole list out and stops scrolling on its last row. */
    protected static void scrollToEnd(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 100000);
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
