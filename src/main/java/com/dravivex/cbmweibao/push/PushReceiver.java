/*
 * Turns connectivity-change and "android.intent.action.SIG_STR" broadcasts into a request to start
 * PushService. Both actions take the same path: nothing happens during quiet hours, and otherwise
 * the start intent is sent only when NetworkUtil reports a connection. Any other action is
 * ignored.
 */
package com.dravivex.cbmweibao.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorsavan.support.util.NetworkUtil;

import java.util.Calendar;

public class PushReceiver extends BroadcastReceiver {

    private void startServiceIfConnected(Context context) {
        if(NetworkUtil.isConnected(context)) {
            PushService.actionStart(context);
        }
    }

    // No push connection is started at night (from 23 o'clock up to and including 7 o'clock)
    private boolean isQuietHours() {
        Calendar now = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, so 7:59 (hour 7) still counts as quiet, while 8:00 does
        // not.
        int h = now.get(Calendar.HOUR_OF_DAY);

        if(h >= 23 || h <= 7) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                && !isQuietHours()) {
            startServiceIfConnected(context);
        } else if ("android.intent.action.SIG_STR".equals(action)
                && !isQuietHours()) {
            startServiceIfConnected(context);
        }
    }
}
