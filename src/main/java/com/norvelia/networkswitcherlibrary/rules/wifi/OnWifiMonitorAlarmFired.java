/*
 * Receives the repeating scan alarm broadcast and hands the work to WifiNetworkMonitorService
 * through SemaphoreWakefulIntentService.sendWakefully, so the receiver itself does no scanning.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvelia.networkswitcherlibrary.mutex.SemaphoreWakefulIntentService;

public class OnWifiMonitorAlarmFired extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SemaphoreWakefulIntentService.sendWakefully(context,
                WifiNetworkMonitorService.class);
    }
}
