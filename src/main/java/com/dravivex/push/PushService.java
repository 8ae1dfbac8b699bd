/*
 * Holds an MQTT connection to the push server, subscribes to a per-device topic and a public
 * topic, and turns each JSON payload received into a notification. Callers send action intents
 * through actionStart, actionStop and actionPing, and onStartCommand dispatches them to start,
 * stop, keepAlive or reconnectIfNecessary. Network connect and disconnect run on a dedicated
 * HandlerThread. The started flag is mirrored in shared preferences so a re-created service
 * resumes its connection in onCreate. A repeating alarm re-sends the keep-alive action every five
 * minutes, and connectionLost clears the client so a new one can be built.
 */
package com.dravivex.push;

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

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.ui.SplashActivity;
import com.dravivex.util.Connectivity;
import com.dravivex.util.UncaughtExceptionHandler;

import java.util.Locale;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

/**
 * Push Service
 * <br/>此服务做为消息推送服务使用.
 */
public class PushService extends Service implements MqttCallback{
	private static final String TAG = "EBC-CBM-Push";

	/*发送给服务的意图Action*/
	private static final String ACTION_START = "CBM.DRAVIVEX.START";
	private static final String ACTION_STOP = "CBM.DRAVIVEX.STOP";
	private static final String ACTION_KEEPALIVE = "CBM.DRAVIVEX.KEEP_ALIVE";
	private static final String ACTION_RECONNECT = "CBM.DRAVIVEX.RECONNECT";

	/*通知标题*/
	private static String NOTIF_TITLE = "孕婴童微报";
	/**
	 * Shared counter used both as PendingIntent request code and as notification id, so each
	 * message gets its own notification and its own pending intent instead of replacing the
	 * previous one.
	 */
	private static int NOTIF_CONNECTED = 0;


	/**
	 * 长连接守护时间 5分钟
	 */
	private static final long KEEP_ALIVE_INTERVAL = 1000 * 60 * 5;
	/**
	 * The heartbeat payload is one byte of value 0, published to the device's own topic.
	 */
	private static final byte[] KEEP_ALIVE_MESSAGE = { 0 };
	private static final String PUSH_DOMAIN = "push.service.example";
	private static final int PUSH_PORT = 28283;
	private static final String PUSH_URL_FORMAT = "tcp://%s:%d";

	private static final String PUSH_THREAD_NAME = "CBM.DRAVIVEX[PushService]";
	/**
	 * Paho in-memory persistence: in-flight QoS state lives only as long as the process.
	 */
	private MemoryPersistence mMemStore; // 将消息暂时保存在内存中
	private MqttClient mClient;
	private Handler mConnHandler; // Handler to connect/disconnect off the UI thread
	private MqttTopic mKeepAliveTopic; // Topic instance for publishing to keep-alives
	private NotificationManager mNotifMan;
	private AlarmManager mAlarmManager;
	private SharedPreferences mPrefs;
	/**
	 * In-memory copy of the persisted push_isStarted flag; setStarted updates both together.
	 */
	private boolean mStarted = false;

	private ConnectionLog mLog = null;

	public PushService() {}

	/**
	 * 准备启动服务
	 * @param ctx
	 */
	public static void actionStart(Context ctx) {
		// Each helper wraps its action in an explicit intent; startService creates the service if
		// needed and hands the intent to onStartCommand.
		Intent intent = new Intent(ctx, PushService.class);
		intent.setAction(ACTION_START);
		ctx.startService(intent);
	}

	/**
	 * 准备停止服务
	 * @param ctx
	 */
	public static void actionStop(Context ctx) {
		Intent intent = new Intent(ctx, PushService.class);
		intent.setAction(ACTION_STOP);
		ctx.startService(intent);
	}

	/**
	 * 发送心跳
	 * @param ctx
	 */
	public static void actionPing(Context ctx) {
		Intent intent = new Intent(ctx, PushService.class);
		intent.setAction(ACTION_KEEPALIVE);
		ctx.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Replaces the default uncaught-exception handler for every thread in the process, not
		// just this service's threads.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));// 设置该CrashHandler为程序的默认处理器
		log("创建服务");
		// The handler must exist before handleCrashedService runs, because start can post the
		// connect runnable to it.
		HandlerThread thread = new HandlerThread(PUSH_THREAD_NAME);
		thread.start();
		mConnHandler = new Handler(thread.getLooper());

		// These preferences hold push_isStarted, push_last_connection and the push_topic,
		// push_public_topic and push_domain values read during connect.
		mPrefs = getSharedPreferences("push_service_preference", MODE_PRIVATE);
		mMemStore = new MemoryPersistence();

		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		mNotifMan = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		/*handle the starting of the service*/
		handleCrashedService();
	}

	/**
	 * 处理服务异常重启的情况
	 */
	private void handleCrashedService(){
		/*如果服务异常，则停止触发反复启动的Alarms，并尝试启动事务！*/
		if(wasStarted()){
			// A stored true flag means the previous instance was connected when its process died.
			// Leftover alarms are cancelled first. mStarted is false in this new instance, so
			// start() goes on to reconnect.
			log("处理服务异常中...");
			stopKeepAlives();
			start();
		}
	}

	/**
	 * 服务启动,状态为：START_REDELIVER_INTENT
	 * @param intent
	 * @param flags
	 * @param startId
	 * @return
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		super.onStartCommand(intent, flags, startId);
		// A null action is only logged, and an unrecognized action is ignored.
		String action = intent.getAction(); /*获取服务启动的动作*/
		if( action == null ){
			log("启动服务失败,可能是一个异常 Action:" + action);
		}else{
			log("服务被启动,来源意图:" + intent);

			if (action.equals(ACTION_START)) {
				start();
			} else if (action.equals(ACTION_STOP)) {
				stop();
			} else if (action.equals(ACTION_KEEPALIVE)) {
				keepAlive();
			} else if (action.equals(ACTION_RECONNECT)) {
				// Reconnection is attempted only while the device reports a network connection.
				if (Connectivity.isConnected(this)) {
					reconnectIfNecessary();
				}
			}
		}
		// If the process is killed, the system restarts the service and redelivers the last
		// intent.
		return START_REDELIVER_INTENT;//使其结束时会重启服务
	}

	private boolean wasStarted(){
		return mPrefs.getBoolean("push_isStarted", false);
	}

	private void setStarted(boolean started){
		// commit writes synchronously, so the flag is on disk before the process can be killed.
		mPrefs.edit().putBoolean("push_isStarted", started).commit();
		mStarted = started;
	}

	/**
	 * 启动服务,先检测是否需要断开之前的连接，才需要启动
	 */
	private synchronized void start() {
		// Returns at once when already started, cancels any leftover keep-alive alarm, and
		// connects only when the last attempt is more than five minutes old. A start 4 minutes
		// after the last attempt does nothing (240000 ≤ 300000 ms); one 6 minutes after proceeds.
		log("启动服务...");

		// Do nothing, if the service is already running.
		if (mStarted) return;

		// If Keep Alives are scheduled, cancel them, as scheduling runs after a set interval,
		// which will have been before the service is (re)started here.
		if (hasScheduledKeepAlives())
			stopKeepAlives();

		// Create connection spawner task to do the actual work, outwith the UI thread
		if (System.currentTimeMillis() - getLastConnection() > KEEP_ALIVE_INTERVAL)
			connect();
	}

	/**
	 * 停止服务
	 */
	private synchronized void stop() {
		// Do nothing, if the service is not running.
		if (!mStarted) return;

		// Disconnection runs on the connection thread. Exceptions from disconnect are swallowed so
		// the client, topic, persisted flag and alarm are still cleared afterwards.
		if (mClient != null) {
			mConnHandler.post(new Runnable(){
				public void run() {
					try {
						mClient.disconnect();
					}catch(Exception e){
						e.printStackTrace();
					}
					mClient = null;
					mKeepAliveTopic = null;
					setStarted(false);
					stopKeepAlives();
				}
			});
		}
	}

	/**
	 * 连接服务端<br/>
	 * 注册的标签主题为：手机DeviceID<br/>
	 */
	private synchronized void connect() {
		// push_topic serves as both the MQTT client id and the device topic; without it nothing is
		// created. The client object is built on the calling thread, while the blocking connect is
		// posted to the connection thread.
		log("正在连接...");
		final String deviceID = mPrefs.getString("push_topic", null);
		if (deviceID == null) {
			log("设备id为空");
			return;
		}

		try{
			mClient = new MqttClient(String.format(Locale.US, PUSH_URL_FORMAT,
					mPrefs.getString("push_domain", PUSH_DOMAIN), PUSH_PORT), deviceID, mMemStore);
		}catch(Exception e){
			e.printStackTrace();
			return;
		}

		// create a runnable to connect with
		mConnHandler.post(new Runnable(){
			public void run() {
				final String tags[] = {
						mPrefs.getString("push_topic", "none"),
						mPrefs.getString("push_public_topic", "pubnone")
				};
				// QoS 2 for both topics asks the broker for exactly-once delivery.
				final int subscription[] = {2, 2};
				try {
					MqttConnectOptions conOpt = new MqttConnectOptions();
					// With a persistent session, the broker keeps subscriptions and queued QoS 1/2
					// messages for this client id across reconnects.
					conOpt.setCleanSession(false);
					conOpt.setConnectionTimeout(60);

					/*连接意向最后记录*/
					saveLastConnection();
					// The timestamp is saved before connecting, so an attempt that fails still
					// counts toward start's five-minute throttle.
					mClient.connect(conOpt);/*开启连接*/
					// Subscription, callback registration, the started flag and the keep-alive
					// alarm are set up only after a successful connect.
					if (mClient != null && mClient.isConnected()) {
						/*连接成功订阅推送内容*/
						mClient.subscribe(tags, subscription);
						mClient.setCallback(PushService.this);
						setStarted(true);
						log("连接成功");
						startKeepAlives();
					}
				}catch (Exception e) {
					// The timestamp is refreshed on failure, so another start within five minutes
					// will not retry.
					saveLastConnection();
					e.printStackTrace();
					mStarted = false;
					stop();
				}
			}
		});
	}

	/**
	 * 保存推送服务器的最后一次联络日期
	 */
	private void saveLastConnection(){
		/*设置最后联络推送服务器时间为当前*/
		mPrefs.edit().putLong("push_last_connection", System.currentTimeMillis()).commit();
	}

	private long getLastConnection(){
		// A default of 0 means the first start always connects, since the current time minus 0
		// exceeds the interval.
		return mPrefs.getLong("push_last_connection", 0);
	}

	private void startKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction(ACTION_KEEPALIVE);
		// start, stop and the check all build this same component, action and request code 0, so
		// the alarm manager treats them as the same PendingIntent.
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		// RTC_WAKEUP wakes the device. The first ping fires five minutes from now, then every five
		// minutes.
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL, pi);
	}

	private void stopKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		mAlarmManager.cancel(pi);
	}

	/**
	 * 发布长连接心跳数据包
	 */
	private synchronized void keepAlive() {
		// Without a network this does nothing. A not-connected exception falls through to
		// reconnectIfNecessary, while any other publish failure stops the service.
		if (Connectivity.isConnected(this)) {
			try {
				sendKeepAlive();
				return;
			} catch (MqttConnectivityException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				stop();
				return;
			}

			reconnectIfNecessary();
		}
	}

	/**
	 * 如果需要则再次触发连接业务。
	 */
	private synchronized void reconnectIfNecessary() {
		// This only acts when the service is still marked started but the client was cleared, as
		// connectionLost does.
		if (mStarted && mClient == null) {
			connect();
		}
	}

	/**
	 * 是否已连接
	 * @return
	 */
	private boolean isConnected(){
		if(mStarted && mClient != null && !mClient.isConnected())
			log("本地存储标识已连接,但推送服务没有连接成功.");
		return ((mClient != null) && (mStarted && mClient.isConnected()));
	}

	// Send a keep alive, if there is a connection.
	private synchronized MqttDeliveryToken sendKeepAlive()
			throws MqttConnectivityException, MqttPersistenceException, MqttException {
		if (!isConnected())
			throw new MqttConnectivityException();

		// The topic is resolved lazily and cached; stop and connectionLost reset it to null.
		if (mKeepAliveTopic == null) {
			String deviceID = mPrefs.getString("push_topic", null);
			mKeepAliveTopic = mClient.getTopic(deviceID);
		}

		//KeepAlive: 心跳消息为单字节数组
		MqttMessage message = new MqttMessage(KEEP_ALIVE_MESSAGE);
		return mKeepAliveTopic.publish(message);
	}

	private synchronized boolean hasScheduledKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction(ACTION_KEEPALIVE);
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so a non-null result
		// means a keep-alive alarm intent is registered.
		PendingIntent pi = PendingIntent.getService(this, 0, i,
				PendingIntent.FLAG_NO_CREATE);
		return pi != null;
	}

	@Override
	public void onDestroy() {
		log("服务销毁,当前服务状态为:" + mStarted);
		if (mStarted) stop();
		// The handler processes messages in order, so the quit runs after any disconnect runnable
		// that stop just posted.
		mConnHandler.post(new Runnable(){
			public void run() {
				// Runs on the handler thread, so myLooper is that HandlerThread's looper.
				Looper.myLooper().quit();
			}
		});

		try{
			if(mLog != null)
				mLog.close();
		}catch(Exception e){}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void log(String message) {
		log(message, null);
	}

	/**
	 * Messages are discarded here; every log call is a no-op.
	 */
	private void log(String message, Throwable e) {
	}

	// MqttCallback中方法实现

	//Needs to handle server going down and TCP connections dying.
	@Override
	public synchronized void connectionLost(Throwable cause) {
		stopKeepAlives();
		// mStarted stays true, so with the client cleared, reconnectIfNecessary builds a new
		// connection.
		mClient = null; //设置mClient为空,以便进行自动检测连接并自动重连.
		mKeepAliveTopic = null;

		if (Connectivity.isConnected(this)) {
			reconnectIfNecessary();
		}
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {}

	/**
	 * 收到推送消息时向用户展现通知。<br/>
	 * 此处主要完成两件事：<br/>
	 * 1、解析JSON内容项<br/>
	 * 2、显示通知内容<br/>
	 * @param topic
	 * @param message
	 * @throws Exception
	 */
	@Override
	public void messageArrived(String topic, MqttMessage message)
			throws Exception {
		// The payload bytes are decoded with the platform default charset.
		String msg = new String(message.getPayload());
		showNotification(parser(msg));
	}

	private void showNotification(PushMessage msg){
		// A null result from parser means no usable message, so nothing is shown.
		if(msg != null){
			Intent notifIntent = new Intent(this, SplashActivity.class);
			notifIntent.setAction("ACTION.CBM.PUSH");
			notifIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notifIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notifIntent.putExtra("push", msg);
			// The counter is incremented twice per message: starting at 0, the pending intent gets
			// request code 0 and the notification id 1; the next message uses 2 and 3.
			PendingIntent pi = PendingIntent.getActivity(this, NOTIF_CONNECTED++, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(this);
			mBuilder.setAutoCancel(true);
			// DEFAULT_ALL applies the system default sound, vibration and lights.
			mBuilder.setDefaults(Notification.DEFAULT_ALL);//使用系统默认配置
			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setSmallIcon(R.drawable.icon_push);
			mBuilder.setContentTitle(NOTIF_TITLE);
			mBuilder.setContentText(msg.getMessage());
			// Big-text style shows the full message when the notification is expanded.
			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
			bigTextStyle.bigText(msg.getMessage());
			mBuilder.setStyle(bigTextStyle); /*使用大风格展现*/
			mBuilder.setContentIntent(pi);
			mNotifMan.notify(NOTIF_CONNECTED++, mBuilder.build());
		}
	}

	private PushMessage parser(String msg){
		// Fields that are absent or JSON null keep PushMessage's defaults. Malformed JSON or a
		// wrong type returns null, as does a missing or empty "message"; {"uxid":1,"ref":42}
		// therefore yields null.
		PushMessage push = new PushMessage();
		String message = null;
		try {
			JSONObject obj = new JSONObject(msg);
			if(!obj.isNull("message")){
				message = obj.getString("message");
				push.setMessage(message);
			}
			if(!obj.isNull("uxid")){
				push.setUxid(obj.getInt("uxid"));
			}
			if(!obj.isNull("ref")){
				push.setRef(obj.getLong("ref"));
			}
			if(!obj.isNull("url")){
				push.setUrl(obj.getString("url"));
			}
			if(!obj.isNull("appupdate")){
				push.setCheckApp(obj.getBoolean("appupdate"));
			}
		} catch (Exception e) {
			return null;
		}
		if(TextUtils.isEmpty(message)) push = null;
		return push;
	}

	/**
	 * Marker thrown by sendKeepAlive when not connected, letting keepAlive choose reconnection
	 * rather than stopping.
	 */
	private class MqttConnectivityException extends Exception {
		private static final long serialVersionUID = -7385866796799469420L;
	}
}
