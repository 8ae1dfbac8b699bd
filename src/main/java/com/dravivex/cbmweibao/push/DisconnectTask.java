/*
 * Takes the push service down in order: the keep-alive first, then the connection if one is open,
 * then the client, topic and started state are cleared.
 */
package com.dravivex.cbmweibao.push;

import com.lorsavan.support.log.LogUtil;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Stops the keep-alive and disconnects the push client. Runs on the service's thread.
 */
class DisconnectTask implements Runnable {

	private final PushService service;

	DisconnectTask(PushService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Cancelled first so no keep-alive stays scheduled for a client that is about to go away.
		service.cancelKeepAlive();
		try {
			if (service.mqttClient != null && service.mqttClient.isConnected()) {
				service.mqttClient.disconnect();
			}
		} catch (MqttException e) {
			LogUtil.log("push disconnect failed: " + e);
		}
		// Cleared even when disconnect threw, so the service always ends up marked stopped.
		service.mqttClient = null;
		service.topic = null;
		service.setStarted(false);
	}
}
