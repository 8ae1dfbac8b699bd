/*
 * Runs the push service under Robolectric against a real MQTT broker on a local port. A second
 * Paho client publishes messages, and the tests check the notifications, alarms and broadcasts
 * that result. connect() runs before each test: it stores the push host, a fresh token and the
 * topic, starts the service and waits for its started flag. disconnect() stops the service and
 * waits for the flag to clear. The token is also the topic published to, so each test's messages
 * reach only the service it started.
 */
package com.dravivex.cbmweibao.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dravivex.cbmweibao.AppTestCase;
import com.dravivex.cbmweibao.MainActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.ui.ArticleBodyActivity;
import com.dravivex.cbmweibao.ui.SplashActivity;
import com.lorsavan.support.db.config.ConfigUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 27: the push service connects to the broker (mosquitto on 127.0.0.1:28283), keeps alive,
 * and turns a published message into a notification that opens the app, or a broadcast that a
 * running main screen routes.
 */
public class PushTest extends AppTestCase {
    Context app;
    ServiceController<PushService> controller;
    MqttClient publisher;

    @Before
    public void connect() throws Exception {
        ensureBroker();
        app = RuntimeEnvironment.getApplication();
        // Points the service at the local broker through the service's own preference file.
        app.getSharedPreferences("push_service_preference", Context.MODE_PRIVATE).edit()
                .putString("push_domain", "127.0.0.1").commit();
        // A token unique per test, since the token is the topic each message is published to.
        ConfigUtil.save("push_token", "tok-" + System.nanoTime());
        ConfigUtil.save("push_topic", "cbm/public");
        // Start command with the START action. The test waits on started, so the connection is not
        // expected to be ready when startCommand returns.
        controller = Robolectric.buildService(PushService.class,
                new Intent("CBM.DRAVIVEX.START")).create().startCommand(0, 1);
        waitFor(() -> controller.get().started);
        // The publisher gets its own client id and in-memory persistence, apart from the service's
        // client.
        publisher = new MqttClient("tcp://127.0.0.1:28283", "publisher-" + System.nanoTime(), new MemoryPersistence());
        publisher.connect();
    }

    @After
    public void disconnect() throws Exception {
        publisher.disconnect();
        controller.get().stop();
        waitFor(() -> !controller.get().started);
    }

    /** Publishes to the device's own topic and returns the notification that shows its text. */
    Notification publish(String json, String text) throws Exception {
        // QoS 1 and not retained, published to the topic the token names.
        publisher.publish(ConfigUtil.getConfigValue("push_token"), json.getBytes("UTF-8"), 1, false);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array lets the lambda keep the match; the last notification with exactly
        // that content text wins.
        Notification[] found = new Notification[1];
        waitFor(() -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (text.equals(shadowOf(n).getContentText())) found[0] = n;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void messageBecomesNotificationOpeningTheAppWithThePush() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The keep-alive is a repeating alarm every 300 000 ms (five minutes) whose pending intent
        // carries the KEEP_ALIVE action.
        ShadowAlarmManager.ScheduledAlarm keepAlive = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(300 * 1000, keepAlive.getIntervalMs());
        assertEquals("CBM.DRAVIVEX.KEEP_ALIVE", shadowOf(keepAlive.operation).getSavedIntent().getAction());

        Notification n = publish("{\"message\":\"新文章上线\",\"uxid\":1,\"ref\":102}", "新文章上线");
        // With no main screen running, the notification's tap starts the splash screen with the
        // push action and the parsed message, ref 102.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("ACTION.CBM.PUSH", open.getAction());
        assertEquals(102L, ((PushMessage) open.getSerializableExtra("push")).getRef());
    }

    @Test
    public void runningMainScreenRoutesTheBroadcast() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Notification n = publish("{\"message\":\"看看展会\",\"uxid\":40}", "看看展会");
        // With MainActivity running, the notification's intent is a broadcast rather than an
        // activity start. uxid 40 moves the pager to page 3.
        assertTrue(shadowOf(n.contentIntent).isBroadcastIntent());
        app.sendBroadcast(shadowOf(n.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());

        n = publish("{\"message\":\"头条\",\"uxid\":1,\"ref\":101}", "头条");
        app.sendBroadcast(shadowOf(n.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // An article push (uxid 1, ref 101) opens the article body screen with that id.
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleBodyActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(101L, article.getLongExtra("id", 0));
    }

    @Test
    public void keepAliveGoesOnAfterTheConnectionIsLost() throws Exception {
        List<String> pings = new CopyOnWriteArrayList<>();
        // The publisher listens on the public topic to see the service's pings.
        publisher.subscribe("cbm/public", (topic, message) -> pings.add(topic));
        PushService service = controller.get();
        Intent keepAlive = new Intent("CBM.DRAVIVEX.KEEP_ALIVE");
        service.onStartCommand(keepAlive, 0, 2);
        waitFor(() -> pings.size() == 1);
        // The client is dropped and connectionLost is called by hand. The service must reconnect
        // on its own, and a later keep-alive must ping again while started stays true.
        service.mqttClient.disconnect();
        service.connectionLost(new Exception("lost"));
        waitFor(() -> service.mqttClient != null && service.mqttClient.isConnected());
        service.onStartCommand(keepAlive, 0, 3);
        waitFor(() -> pings.size() == 2);
        assertTrue(service.started);
    }

    @Test
    public void messageWithoutTextShowsNothing() throws Exception {
        // A message without text goes first and a normal one after on the same topic at QoS 1, so
        // they arrive in order. Once the second is shown, the first has been handled, and only one
        // notification may exist.
        publisher.publish(ConfigUtil.getConfigValue("push_token"), "{\"uxid\":1}".getBytes("UTF-8"), 1, false);
        publish("{\"message\":\"第二条\",\"uxid\":10}", "第二条");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void receiverStartsTheServiceOnlyOutsideQuietHoursAndOnline() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The expected outcome depends on the wall clock. From 23:00 through 07:59 the receiver
        // must start nothing; at other hours it starts the service with the START action.
        boolean quiet = hour >= 23 || hour <= 7;
        new PushReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (quiet) {
            assertNull(started);
        } else {
            assertEquals("CBM.DRAVIVEX.START", started.getAction());
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, no service may start at any hour.
        shadowOf(cm).setActiveNetworkInfo(null);
        new PushReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
