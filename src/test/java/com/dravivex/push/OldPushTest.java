/*
 * Exercises the older push service, its connectivity receiver and PushIntentParser. The first test
 * points the service at a local broker through its preference file and starts it. It publishes two
 * messages and checks that they yield one notification, carrying the second's ref. Then it checks
 * keep-alive pings before and after a lost connection, and that a stop intent clears the started
 * flag and the alarm. The other two tests map each uxid to a screen and its extra, and check quiet
 * hours and a missing network in the receiver.
 */
package com.dravivex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.dravivex.cbmweibao.AppTestCase;
import com.dravivex.cbmweibao.ui.ArticleActivity;
import com.dravivex.cbmweibao.ui.AuthorActivity;
import com.dravivex.cbmweibao.ui.BrowserActivity;
import com.dravivex.cbmweibao.ui.HomeActivity;
import com.dravivex.cbmweibao.ui.NewsActivity;
import com.dravivex.cbmweibao.ui.SplashActivity;
import com.dravivex.cbmweibao.ui.TopicArticleListActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 33: the older push stack receives from the broker (mosquitto on 127.0.0.1:28283), notifies
 * through the launch screen, and PushIntentParser routes by uxid to the screens it names.
 */
public class OldPushTest extends AppTestCase {

    @Test
    public void messageBecomesNotificationKeepAliveOutlivesAReconnectAndStopCancelsIt() throws Exception {
        ensureBroker();
        Context app = RuntimeEnvironment.getApplication();
        final SharedPreferences prefs = app.getSharedPreferences("push_service_preference", Context.MODE_PRIVATE);
        // A topic unique to this run keeps messages from earlier runs or other tests off the
        // service's subscription.
        String topic = "old-tok-" + System.nanoTime();
        // The service reads the domain and topics from this preferences file, so they are
        // committed before the start command.
        prefs.edit().putString("push_domain", "127.0.0.1").putString("push_topic", topic)
                .putString("push_public_topic", "cbm/public").commit();
        ServiceController<PushService> service = Robolectric.buildService(PushService.class,
                new Intent("CBM.DRAVIVEX.START")).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Start counts as done once the started flag is set and an alarm is scheduled. Its
        // interval is 5 * 60 * 1000 = 300000 ms, five minutes.
        waitFor(() -> prefs.getBoolean("push_isStarted", false) && shadowOf(alarms).peekNextScheduledAlarm() != null);
        assertEquals(5 * 60 * 1000, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());

        MqttClient publisher = new MqttClient("tcp://127.0.0.1:28283", "old-pub-" + System.nanoTime(), new MemoryPersistence());
        publisher.connect();
        // Two QoS 1 messages: the first has only uxid 1, the second has text, uxid 4 and ref 7.
        // One notification whose intent carries ref 7 shows the first produced none.
        publisher.publish(topic, "{\"uxid\":1}".getBytes("UTF-8"), 1, false);
        publisher.publish(topic, "{\"message\":\"旧版推送\",\"uxid\":4,\"ref\":7}".getBytes("UTF-8"), 1, false);
        publisher.disconnect();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification opens SplashActivity carrying the parsed push, not the target screen
        // itself.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7L, ((PushMessage) open.getSerializableExtra("push")).getRef());

        List<String> pings = new CopyOnWriteArrayList<>();
        publisher.connect();
        // The publisher listens on the device topic and counts one-byte payloads as pings, so each
        // ping the service sends can be counted.
        publisher.subscribe(topic, (t, message) -> {
            if (message.getPayload().length == 1) pings.add(t);
        });
        Intent keepAlive = new Intent("CBM.DRAVIVEX.KEEP_ALIVE");
        // Sends the keep-alive intent straight to the running service instead of waiting for the
        // alarm.
        service.get().onStartCommand(keepAlive, 0, 3);
        waitFor(() -> pings.size() == 1);
        // Disconnects the service's own client and then reports the loss. The identity check
        // against lost proves the service built a new connected client rather than reusing the old
        // one.
        MqttClient lost = ReflectionHelpers.getField(service.get(), "mClient");
        lost.disconnect();
        service.get().connectionLost(new Exception("lost"));
        waitFor(() -> {
            MqttClient client = ReflectionHelpers.getField(service.get(), "mClient");
            return client != null && client != lost && client.isConnected();
        });
        // A second ping after the reconnect shows keep-alive works on the new client.
        service.get().onStartCommand(keepAlive, 0, 4);
        waitFor(() -> pings.size() == 2);
        publisher.disconnect();

        // The stop must both clear the started flag and cancel the scheduled alarm.
        service.get().onStartCommand(new Intent("CBM.DRAVIVEX.STOP"), 0, 2);
        waitFor(() -> !prefs.getBoolean("push_isStarted", false) && shadowOf(alarms).peekNextScheduledAlarm() == null);
    }

    static PushMessage push(int uxid, long ref, String url) {
        PushMessage push = new PushMessage();
        push.setUxid(uxid);
        push.setRef(ref);
        push.setUrl(url);
        return push;
    }

    /**
     * Runs the parser, asserts the target activity and returns the intent so callers can check its
     * extras.
     */
    static Intent route(int uxid, long ref, String url, Class<?> screen) {
        Intent intent = PushIntentParser.handlePushMessage(RuntimeEnvironment.getApplication(), push(uxid, ref, url));
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void parserRoutesByUxid() {
        // Uxid 0 with a URL opens the browser. Uxids 1 to 4 open the article, topic list, author
        // and news screens, each with the ref under its own extra name, an int for the topic id
        // and a long for the others.
        assertEquals("http://news.example/x", route(0, 0, "http://news.example/x", BrowserActivity.class).getStringExtra("url"));
        assertEquals(5L, route(1, 5, null, ArticleActivity.class).getLongExtra("artid", 0));
        assertEquals(301, route(2, 301, null, TopicArticleListActivity.class).getIntExtra("id", 0));
        assertEquals(3L, route(3, 3, null, AuthorActivity.class).getLongExtra("autid", 0));
        assertEquals(4L, route(4, 4, null, NewsActivity.class).getLongExtra("newsid", 0));
        // An unhandled uxid such as 30, or uxid 0 with an empty URL, falls back to HomeActivity
        // with the push action and the whole push attached.
        Intent home = route(30, 0, null, HomeActivity.class);
        assertEquals("ACTION.CBM.PUSH", home.getAction());
        assertEquals(30, ((PushMessage) home.getSerializableExtra("push")).getUxid());
        assertEquals("ACTION.CBM.PUSH", route(0, 0, "", HomeActivity.class).getAction());
    }

    @Test
    public void receiverStartsTheServiceOnlyOutsideQuietHoursAndOnline() {
        Context app = RuntimeEnvironment.getApplication();
        // The expected result depends on the wall clock: from 23:00 through 07:59 the receiver
        // must start nothing.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean quiet = hour >= 23 || hour <= 7;
        new PushReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(quiet ? started == null : PushService.class.getName().equals(started.getComponent().getClassName()));
        // With no active network, even this other action starts no service.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new PushReceiver().onReceive(app, new Intent("android.intent.action.SIG_STR"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
