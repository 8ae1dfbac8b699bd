/*
 * Starts the push service when a connectivity-change or signal-strength broadcast arrives. Both
 * actions pass through the same gate: outside the night-time quiet hours, push enabled in
 * preferences, and a live network connection, checked in that order before
 * PushService.actionStart.
 */
package com.dravivex.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dravivex.cbmweibao.common.Preferences;
import com.dravivex.util.Connectivity;

import java.util.Calendar;

/**
 * Push Broadcast Receiver
 * <br/>用于监听网络连接状态及信号强度的改变，如果网络已连接则启动push服务，否则不启动。
 */
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
			// Quiet hours are checked before the preference, so at night neither the preference
			// nor connectivity is consulted.
			if(!isDisturb() && Preferences.isEnablePush())
				startServiceIfConnected(context);
		}else if("android.intent.action.SIG_STR".equals(action)){
			if(!isDisturb() && Preferences.isEnablePush())
				startServiceIfConnected(context);
		}
	}

	private void startServiceIfConnected(Context ctx){
		// Starting an already running service only redelivers ACTION_START, which
		// PushService.start ignores when already started.
		if(Connectivity.isConnected(ctx))
			PushService.actionStart(ctx);
	}

	private boolean isDisturb(){
		Calendar calendar = Calendar.getInstance();
		int nHour = calendar.get(Calendar.HOUR_OF_DAY);
		// Hours 23 and 0 to 7 count as quiet, so the window runs from 23:00 through 07:59; at
		// 07:30 this returns true, at 08:00 false.
		if(nHour >= 23 || nHour <= 7){
			/*夜间时段不启动PUSH*/
			return true;
		}
		return false;
	}
}
