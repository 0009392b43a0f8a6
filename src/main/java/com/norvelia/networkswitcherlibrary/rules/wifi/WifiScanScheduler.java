/*
 * Manages the repeating wakeup alarm that broadcasts to OnWifiMonitorAlarmFired. Each method
 * builds the same PendingIntent, with request code 0 and FLAG_UPDATE_CURRENT, so scheduling
 * replaces any earlier alarm for it and cancelling removes it.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.norvelia.networkswitcherlibrary.settings.RulesManager;

public final class WifiScanScheduler {
    protected static void scheduleFromSettings(Context context) {
        // The interval in minutes is stored as a string preference, defaulting to "10"; a
        // non-numeric value throws NumberFormatException.
        int scanMinutes = Integer.valueOf((String) RulesManager
                .getPreference(context, "TIME_BETWEEN_SCANS", "10"));
        scheduleRepeating(context, scanMinutes);
    }

    protected static void reschedule(Context context, int timeBetweenScans) {
        // Cancels first, so the old alarm is gone before the new interval is set.
        cancelScans(context);
        scheduleRepeating(context, timeBetweenScans);
    }

    protected static void cancelScans(Context context) {
        getAlarmManager(context).cancel(getScanIntent(context));
    }

    private static void scheduleRepeating(Context context, int scanMinutes) {
        AlarmManager alarmManager = getAlarmManager(context);
        // The first alarm fires initialDelay, 15 seconds, after now on the elapsed-realtime clock,
        // which keeps counting during sleep and wakes the device.
        long initialDelay = WifiTimings.initialDelay;
        // Converts minutes to milliseconds in float; 10 minutes gives 600000 ms.
        long intervalMilliseconds = (long) (scanMinutes * 60 * 1000F);
        PendingIntent pendingIntent = getScanIntent(context);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + initialDelay,
                intervalMilliseconds, pendingIntent);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent getScanIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0,
                new Intent(context, OnWifiMonitorAlarmFired.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
