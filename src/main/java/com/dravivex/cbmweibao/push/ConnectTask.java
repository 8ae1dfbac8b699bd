package com.dravivex.cbmweibao.push;

import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.log.LogUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Connects the push client made by the service, subscribes to the device's own topic (its push
 * token) and to the public topic, and schedules the keep-alive. Runs on the service's thread.
 */
class ConnectTask implements Runnable {

	private final PushService service;

	ConnectTask(PushService service) {
		this.service = service;
	}

	@Override
	public void run() {
		MqttClient client = service.mqttClient;
		if (client == null) {
			return;
		}
		try {
			MqttConnectOptions options = new MqttConnectOptions();
			options.setCleanSession(false);
			options.setConnectionTimeout(60);
			client.setCallback(service);
			client.connect(options);
			String publicTopic = ConfigUtil.getConfigValue("push_topic");
			if (publicTopic == null) {
				client.subscribe(client.getClientId(), 2);
			} else {
				client.subscribe(new String[] {client.getClientId(), publicTopic}, new int[] {2, 2});
			}
			service.setStarted(true);
			service.saveLastConnectionTime();
			service.scheduleKeepAlive();
		} catch (MqttException e) {
			LogUtil.log("push connect failed: " + e);
			service.mqttClient = null;
		}
	}
}
