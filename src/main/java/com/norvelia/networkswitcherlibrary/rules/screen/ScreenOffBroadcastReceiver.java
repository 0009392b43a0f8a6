package com.norvelia.networkswitcherlibrary.rules.screen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.norvelia.logging.Logger;

/**
 * This class is used to track when the phone is going to sleep.
 */
public class ScreenOffBroadcastReceiver extends BroadcastReceiver {

    private static ScreenOffBroadcastReceiver instance;

    private ScreenOffBroadcastReceiver() {

    }

    /**
     * Created lazily and then reused, so register and unregister calls always refer to the same
     * receiver.
     */
    public static ScreenOffBroadcastReceiver getInstance() {

        if (instance == null) {
            instance = new ScreenOffBroadcastReceiver();
        }

        return instance;
    }

    public void onReceive(Context context, Intent intent) {

        Logger.logVerbose("Screen OFF");
        // Records screen off before the delayed check reads the state.
        ScreenStateStore.saveState(context, false);

        /*
         * Create an alarm to trigger a check in 10 seconds so that we can check
         * whether the screen is still off with a bit longer delay
         */
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, ScreenOffForAWhileReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each time. set()
        // therefore replaces a pending alarm, and repeated screen-offs keep only the latest check.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Counts time since boot including sleep and wakes the device, so the check runs while it
        // sleeps.
        int wakeUpType = AlarmManager.ELAPSED_REALTIME_WAKEUP;
        // 1000 ms × 10 = 10 000 ms from now.
        long triggerTime = SystemClock.elapsedRealtime() + (1000 * 10);

        alarmManager.set(wakeUpType, triggerTime, pendingIntent);
    }
}
