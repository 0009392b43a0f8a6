/*
 * Turns the check interval into alarms that broadcast to OnAlarmReceiver. schedule sets one
 * repeating alarm and scheduleCheck sets one immediate alarm. Each uses its own PendingIntent
 * request code, so neither alarm replaces the other. Both are elapsed-time wakeup alarms, so they
 * also fire while the device sleeps.
 */
package com.norvelia.networkswitcherlibrary.executor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.norvelia.networkswitcherlibrary.settings.RulesManager;

/**
 * Sets the alarms that start a rules pass through OnAlarmReceiver.
 */
public final class CheckScheduler {

  /**
   * Uses the TIME_BETWEEN_CHECKS preference, stored as a string of minutes ("2" by default).
   */
  public static void schedule(final Context context) {
    // The cast expects the preference to be stored as a String, and a value that is not a whole
    // number makes parseInt throw NumberFormatException.
    schedule(context, Integer.parseInt((String) RulesManager.getPreference(context, "TIME_BETWEEN_CHECKS", "2")));
  }

  /**
   * With now true a pass is also asked right away.
   */
  public static void schedule(final Context context, final boolean now) {
    schedule(context);
    if (now) {
      scheduleCheck(context);
    }
  }

  /**
   * One repeating alarm, first after one interval. The PendingIntent is always the same, so a
   * new call replaces the last alarm.
   */
  public static void schedule(final Context context, final int minutes) {
    // Example: the default 2 gives 2 × 60000 = 120000 ms, used both as the first delay and as the
    // period. An int times a long is computed as a long, so large minute counts do not overflow
    // here.
    long interval = minutes * DateUtils.MINUTE_IN_MILLIS;
    getAlarmManager(context).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
        SystemClock.elapsedRealtime() + interval, interval, createCheckIntent(context, 0));
  }

  /**
   * A one-shot alarm for right away, on its own request code so the repeating alarm stays.
   */
  public static void scheduleCheck(final Context context) {
    // Setting the trigger at the current elapsed time makes the alarm due at once.
    getAlarmManager(context).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
        SystemClock.elapsedRealtime(), createCheckIntent(context, 1));
  }

  private static AlarmManager getAlarmManager(final Context context) {
    return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
  }

  private static PendingIntent createCheckIntent(final Context context, final int requestCode) {
    // FLAG_UPDATE_CURRENT reuses the PendingIntent that matches this request code and intent,
    // which is why calling again with the same code replaces the earlier alarm.
    return PendingIntent.getBroadcast(context, requestCode, new Intent(context, OnAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
