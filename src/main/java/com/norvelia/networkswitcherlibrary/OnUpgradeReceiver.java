/*
 * Does the same work as the boot receiver for any broadcast it gets: reads the stored
 * automatic-mode flag (false when unset), refreshes the notification to match, and schedules
 * checks only when the mode is on.
 */
package com.norvelia.networkswitcherlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvelia.networkswitcherlibrary.executor.CheckScheduler;
import com.norvelia.networkswitcherlibrary.notification.NotificationHelper;
import com.norvelia.networkswitcherlibrary.settings.Defaults;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

public class OnUpgradeReceiver extends BroadcastReceiver implements Defaults {

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// The cast unboxes the stored value, so this preference must hold a Boolean or the cast
		// throws.
		boolean isAutomaticMode = (Boolean) RulesManager.getPreference(context.getApplicationContext(), "SWITCH_MODE_AUTOMATIC", false);
		NotificationHelper.refreshAutomaticModeNotification(isAutomaticMode, context);
		
		if(isAutomaticMode)
			CheckScheduler.schedule(context.getApplicationContext(), true);
	}
}
