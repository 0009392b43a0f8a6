/*
 * Receives alarm broadcasts and starts CheckRulesService through the wakeful semaphore service, so
 * each alarm sends one rule-check request.
 */
package com.norvelia.networkswitcherlibrary.executor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvelia.networkswitcherlibrary.mutex.SemaphoreWakefulIntentService;

/**
 * The Class OnAlarmReceiver is the BroadcastReceiver for alarms.
 */
public class OnAlarmReceiver extends BroadcastReceiver {

  /* (non-Javadoc)
   * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
   */
  @Override
  public void onReceive(final Context context, final Intent intent) {
    // No intent data is read; any broadcast reaching this receiver triggers the check.
    SemaphoreWakefulIntentService.sendWakefully(context, CheckRulesService.class);
  }

}
