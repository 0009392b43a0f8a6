package com.norvelia.networkswitcherlibrary.rules.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvelia.networkswitcherlibrary.mutex.SemaphoreWakefulIntentService;

/**
 * This gets called by the alarm manager when it's time to check the current
 * location.
 * 
 */
public class OnLocationMonitorAlarmFired extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Passed to a wakeful service because a receiver must return quickly and the device may
		// sleep before the location work ends.
		SemaphoreWakefulIntentService.sendWakefully(context,
				RequestLocationService.class);

	}

}
