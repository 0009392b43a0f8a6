/*
 * Schedules and handles a one-shot widget refresh: scheduleUpdate sets an alarm ten seconds ahead
 * that broadcasts to this receiver, and onReceive then redraws the toggle widget from the stored
 * automatic-mode flag.
 */
package com.norvelia.networkswitcherlibrary.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.norvelia.networkswitcherlibrary.AppInfo;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

public class UpdateWidgetsReceiver extends BroadcastReceiver {

    public static void scheduleUpdate(final Context context) {

        ((Boolean) RulesManager.getPreference(context.getApplicationContext(), "SWITCH_MODE_AUTOMATIC", false)).booleanValue();

        AppInfo.isDebug();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first drops any refresh that is still pending, so repeated calls replace the
        // alarm instead of keeping the older one.
        am.cancel(createUpdateIntent(context));

        // run a widget update in 10 seconds
        // The wakeup variant also fires while the device sleeps and is unaffected by wall clock
        // changes.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 10000L,
                createUpdateIntent(context));
    }


    private static PendingIntent createUpdateIntent(final Context context) {
        // Request code 0 and a fixed explicit intent make each call return a matching
        // PendingIntent, which lets cancel and set in scheduleUpdate refer to the same alarm.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, UpdateWidgetsReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // The flag defaults to false, so the manual layout is drawn when no value is stored.
        boolean automaticSwitchModeOn = (Boolean) RulesManager.getPreference(context.getApplicationContext(), "SWITCH_MODE_AUTOMATIC", false);

        AppInfo.isDebug();

        // Redraws the toggle widget in the stored mode, as ToggleWidgetProvider.onUpdate does.
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, ToggleWidgetProvider.class),
                WidgetViewFactory.buildRemoteViews(context, automaticSwitchModeOn));
    }
}
