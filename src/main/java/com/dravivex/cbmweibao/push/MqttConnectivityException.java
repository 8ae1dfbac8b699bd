/*
 * Checked exception signalling that no MQTT connection is open; it keeps the raising service.
 */
package com.dravivex.cbmweibao.push;

class MqttConnectivityException extends Exception {

	private static final long serialVersionUID = -7385866796799469420L;

	final PushService service;

	MqttConnectivityException(final PushService service) {
		super();
		this.service = service;
	}
}
