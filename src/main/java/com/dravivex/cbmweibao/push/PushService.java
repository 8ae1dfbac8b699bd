/*
 * Keeps an MQTT connection to the push broker alive and turns each received message into a
 * notification. Start, stop, keep-alive and reconnect requests arrive as intents in
 * onStartCommand. Connect and disconnect tasks run on a private HandlerThread, while the
 * synchronized methods share the client, topic and started flag with the MQTT callback thread. A
 * repeating five-minute alarm triggers a one-byte ping, and a failed ping or lost connection falls
 * back to reconnect. The started state is also saved in preferences, so recover can resume after
 * the service is recreated.
 */
package com.dravivex.cbmweibao.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.log.LogUtil;
import com.lorsavan.support.util.ActivityUtil;
import com.lorsavan.support.util.NetworkUtil;
import com.dravivex.cbmweibao.MainActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.ui.SplashActivity;

import java.util.Locale;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

public class PushService extends Service implements MqttCallback {

	/**
	 * Bound to the HandlerThread created in onCreate; connect and disconnect tasks queue here so
	 * network work stays off the main thread.
	 */
	private Handler handler;

	private static final String PREFERENCES_NAME = "push_service_preference";

	/**
	 * In-memory started state; setStarted mirrors it into the "push_isStarted" preference, which
	 * recover reads after the service is recreated.
	 */
	boolean started;

	private NotificationManager notificationManager;
	private PushStore store;

	private static String notificationTitle = "孕婴童微报";
	/**
	 * Keep-alive body: a single zero byte published on the configured topic.
	 */
	private static final byte[] pingPayload = new byte[] {0};

	MqttClient mqttClient;
	/**
	 * Cached lazily by publishKeepAlive and cleared in connectionLost, so the next ping fetches it
	 * from the new client.
	 */
	MqttTopic topic;

	/**
	 * Static counter shared by notification ids and PendingIntent request codes; each
	 * showNotification call consumes two values.
	 */
	private static int requestCode = 0;
    private MemoryPersistence persistence;
    private SharedPreferences preferences;
    private AlarmManager alarmManager;



	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		log("创建服务");

		HandlerThread thread = new HandlerThread("CBM.EXAMPLECO[PushService]");
		thread.start();
		handler = new Handler(thread.getLooper());

        preferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        persistence = new MemoryPersistence();

		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Runs last because it may call start, which needs preferences and alarmManager set above.
		recover();
	}

	@Override
	public void onDestroy() {

		log("服务销毁,当前服务状态为:" + started);
		if (started) {
			stop();
		}
		// Posted after stop's DisconnectTask, so the queue runs the disconnect before the looper
		// quits.
		handler.post(new Runnable() {
			public void run() {
				Looper.myLooper().quit();
			}
		});
		try {
			if (store != null) {
				store.close();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		super.onStartCommand(intent, flags, startId);
		String action = intent.getAction();
		if (action == null) {
			log("启动服务失败,可能是一个异常 Action:" + action);
		} else {
			log("服务被启动,来源意图:" + intent);

			if (action.equals(START_PUSH_ACTION)) {

				start();
			} else if (action.equals(STOP_PUSH_ACTION)) {

				stop();
			} else if (action.equals(KEEP_ALIVE_ACTION)) {

				keepAlive();
			} else if (action.equals(ACTION_RECONNECT)) {
                if (NetworkUtil.isConnected(this)) {
                    reconnect();
                }
            }
		}
		// START_REDELIVER_INTENT makes the system restart the service with the last delivered
		// intent if the process is killed.
		return START_REDELIVER_INTENT;
	}

	private static final String START_PUSH_ACTION = "CBM.DRAVIVEX.START";

	private static final String STOP_PUSH_ACTION = "CBM.DRAVIVEX.STOP";

	private static final String KEEP_ALIVE_ACTION = "CBM.DRAVIVEX.KEEP_ALIVE";
	private static final String ACTION_RECONNECT = "CBM.DRAVIVEX.RECONNECT";

	public static void actionPing(Context context) {
		Intent i = new Intent(context, PushService.class);
        i.setAction(KEEP_ALIVE_ACTION);
        context.startService(i);
	}

	public static void actionStart(Context context) {
		Intent i = new Intent(context, PushService.class);
        i.setAction(START_PUSH_ACTION);
		context.startService(i);
	}

	public static void actionStop(Context context) {
		Intent i = new Intent(context, PushService.class);
        i.setAction(STOP_PUSH_ACTION);
		context.startService(i);
	}

	private void log(String message) {
		logError(message, null);
	}

	private void logError(String message, Throwable e) {
	}

	/**
	 * Commits the preference synchronously before updating the field, keeping the persisted flag
	 * that recover reads in step with started.
	 */
	final void setStarted(boolean started) {
        preferences.edit().putBoolean("push_isStarted", started).commit();
		this.started = started;
	}

    // Returns null when the payload is malformed or carries no message text
    private PushMessage parseMessage(String message) {
        PushMessage pm = null;
        PushMessage m = new PushMessage();
        try {
            JSONObject json = new JSONObject(message);
            String title = null;
            // JSONObject.isNull is true for missing keys as well as explicit nulls, so every field
            // is optional; only a non-empty message makes the result non-null.
            if (!json.isNull("message")) {
                title = json.getString("message");
                m.setMessage(title);
            }
            if (!json.isNull("uxid")) {
                m.setUxid(json.getInt("uxid"));
            }
            if (!json.isNull("ref")) {
                m.setRef(json.getLong("ref"));
            }
            if (!json.isNull("url")) {
                m.setUrl(json.getString("url"));
            }
            if (!json.isNull("appupdate")) {
                m.setCheckApp(json.getBoolean("appupdate"));
            }
            if (!TextUtils.isEmpty(title)) {
                pm = m;
            }
        } catch (Exception e) {
        }
        return pm;
    }

	private void showNotification(PushMessage pm) {
		if(pm != null) {
			Intent intent = new Intent();
			intent.setAction("ACTION.CBM.PUSH");
			intent.putExtra("push", pm);
			LogUtil.log("class name = MainActivity.isrunning=" + ActivityUtil.isActivityRunning(MainActivity.class, this));
			PendingIntent pi;
			// While MainActivity is running, tapping sends the ACTION.CBM.PUSH broadcast;
			// otherwise it opens SplashActivity in a new task, clearing activities above it.
			if (ActivityUtil.isActivityRunning(MainActivity.class, this)) {
				// Distinct request codes keep FLAG_UPDATE_CURRENT from overwriting the extras of
				// earlier notifications. For example, the first call uses 0 here and 1 as the
				// notification id, and the next call uses 2 and 3.
				pi = PendingIntent.getBroadcast(this, requestCode++,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(this, SplashActivity.class);
				pi = PendingIntent.getActivity(this, requestCode++,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setWhen(System.currentTimeMillis());
			builder.setSmallIcon(R.drawable.icon_push);
			builder.setContentTitle(notificationTitle);
			builder.setContentText(pm.getMessage());
			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
			bigTextStyle.bigText(pm.getMessage());
			builder.setStyle(bigTextStyle);
			builder.setContentIntent(pi);
			Notification notification = builder.build();
			notificationManager.notify(requestCode++, notification);
		}
	}

    /**
     * Reads the persisted flag rather than the field, so the value survives recreation.
     */
    private boolean isStarted() {
        return preferences.getBoolean("push_isStarted", false);
    }

	private synchronized void start() {

		log("启动服务...");
		if (!started) {
			// Any alarm left from an earlier run is cancelled before connecting.
			if (isKeepAliveScheduled())
				cancelKeepAlive();

			// Reconnect at most once every five minutes
			if (System.currentTimeMillis() - getLastConnectionTime() > 300 * 1000) {
				// For example, a connection saved at time t and a start at t+240 s give 240000 ms,
				// which is not above 300000, so connect is skipped; a stored 0 always passes.
				connect();
			}
		}
	}

	final synchronized void stop() {

        // Only a started service with a client gets a DisconnectTask, and the task runs on the
        // handler thread.
        if (started && mqttClient != null) {
            handler.post(new DisconnectTask(this));
        }

	}

	private synchronized void connect() {

		log("正在连接...");

		// The push token doubles as the MQTT client id; without it nothing connects.
		String deviceId = ConfigUtil.getConfigValue("push_token");

		if (deviceId == null) {
			log("设备id为空");
		} else {
			try {
				// The broker host comes from the "push_domain" preference, with a built-in
				// default. The port is fixed at 28283, and Locale.US keeps the number in ASCII
				// digits.
				String brokerUrl = String.format(Locale.US, "tcp://%s:%d", preferences.getString("push_domain", "push.exampleco.example"), 28283);
				mqttClient = new MqttClient(brokerUrl, deviceId, persistence);
			} catch (Exception e) {
                e.printStackTrace();
				// If the client cannot be built, no ConnectTask is posted and mqttClient keeps its
				// previous value.
				return;
			}

			handler.post(new ConnectTask(this));
		}
	}

	final void saveLastConnectionTime() {
        preferences.edit().putLong("push_last_connection", System.currentTimeMillis()).commit();
	}

	private long getLastConnectionTime() {
        return preferences.getLong("push_last_connection", 0);
	}

	/**
	 * The alarm fires first five minutes from now and then every 300000 ms, waking the device to
	 * deliver KEEP_ALIVE_ACTION to this service.
	 */
	final void scheduleKeepAlive() {

		Intent targetIntent = new Intent();
		targetIntent.setClass(this, PushService.class);
		targetIntent.setAction(KEEP_ALIVE_ACTION);

		PendingIntent pendingIntent = PendingIntent.getService(this, 0, targetIntent, 0);
		long start = System.currentTimeMillis() + 300 * 1000;
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, start, 300 * 1000, pendingIntent);
	}

	final void cancelKeepAlive() {
		Intent targetIntent = new Intent();
		targetIntent.setClass(this, PushService.class);
		targetIntent.setAction(KEEP_ALIVE_ACTION);

		// Uses the same class, action and request code 0 as scheduleKeepAlive, so the
		// PendingIntent matches and the alarm is removed.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, targetIntent, 0);
		alarmManager.cancel(pendingIntent);
	}

	private synchronized void keepAlive() {
		if (NetworkUtil.isConnected(this)) {
			// No open connection leads to reconnect; any other failure, such as an MqttException
			// from publishing, leads to stop.
			try {
				publishKeepAlive();
			} catch (MqttConnectivityException e) {
                e.printStackTrace();
				reconnect();
			} catch (Exception e1) {
                e1.printStackTrace();
				stop();
			}
		}
	}

	private synchronized void reconnect() {
        // Connects only when the service still counts as started and no client exists, as after
        // connectionLost; otherwise the request is ignored.
        if (started && mqttClient == null) {
            connect();
        }
	}

	private boolean isMqttConnected() {
        if (started && mqttClient != null && !mqttClient.isConnected()) {
            log("本地存储标识已连接,但推送服务没有连接成功.");
        }

		return mqttClient != null && started && mqttClient.isConnected();
	}

	private synchronized MqttDeliveryToken publishKeepAlive() throws MqttConnectivityException, MqttException {
		if (!isMqttConnected()) {
			throw new MqttConnectivityException(this);
		}

		if (topic == null) {
			// The topic name comes from the "push_topic" config value.
			String topicName = ConfigUtil.getConfigValue("push_topic");
			topic = mqttClient.getTopic(topicName);
		}

		MqttMessage message = new MqttMessage(pingPayload);
		return topic.publish(message);
	}

	private synchronized boolean isKeepAliveScheduled() {
		Intent targetIntent = new Intent();
		targetIntent.setClass(this, PushService.class);
		targetIntent.setAction(KEEP_ALIVE_ACTION);

		// FLAG_NO_CREATE returns null instead of creating an intent when no matching PendingIntent
		// exists, which turns the call into a presence test.
		PendingIntent i = PendingIntent.getService(this, 0, targetIntent,
				PendingIntent.FLAG_NO_CREATE);
		return i != null;
	}

	@Override
	public synchronized void connectionLost(Throwable cause) {
		cancelKeepAlive();
		mqttClient = null;
		topic = null;
		if (NetworkUtil.isConnected(this)) {
			reconnect();
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
        String pushMessage = new String(message.getPayload());
        LogUtil.log("class name pushService payload= " + pushMessage);
        showNotification(parseMessage(pushMessage));
    }

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {}

    private void recover() {
        // After recreation the started field is false while the saved flag may be true, so start
        // proceeds; the stale alarm is cancelled first.
        if (isStarted()) {
            log("处理服务异常中...");
            cancelKeepAlive();
            start();
        }
    }
}
