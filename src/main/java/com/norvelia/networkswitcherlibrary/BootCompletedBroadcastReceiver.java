/*
 * When a broadcast arrives, restores the automatic-mode state: it reads the stored mode flag,
 * refreshes the notification, and schedules checks through CheckScheduler only when the mode is
 * on.
 */
package com.norvelia.networkswitcherlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvelia.networkswitcherlibrary.executor.CheckScheduler;
import com.norvelia.networkswitcherlibrary.notification.NotificationHelper;
import com.norvelia.networkswitcherlibrary.settings.Defaults;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

public class BootCompletedBroadcastReceiver extends BroadcastReceiver implements Defaults {

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		boolean isAutomaticMode = (Boolean) RulesManager.getPreference(context.getApplicationContext(), "SWITCH_MODE_AUTOMATIC", false);
		// This shows or cancels notifications only if the show-automatic-mode-notification
		// preference is on, which it is by default.
		NotificationHelper.refreshAutomaticModeNotification(isAutomaticMode, context);
		
		if(isAutomaticMode)
			CheckScheduler.schedule(context.getApplicationContext(), true);
	}
}
