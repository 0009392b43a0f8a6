package com.norvelia.networkswitcherlibrary.rules.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvelia.logging.Logger;
import com.norvelia.networkswitcherlibrary.executor.CheckScheduler;

/**
 * This class is used to check the state of the phone screen after some short delay.
 */
public class ScreenOffForAWhileReceiver extends BroadcastReceiver {

    /**
     * Runs 10 s after screen off. If the user unlocked in between, the stored state is true and
     * the check is skipped.
     */
    public void onReceive(Context context, Intent intent) {

        // false means the screen is still off.
        if (!ScreenStateStore.loadState(context)) {
            Logger.logVerbose("Screen still OFF. Fire rules check");

            // Schedule rule checks
            CheckScheduler.scheduleCheck(context);
        } else {
            Logger.logVerbose("Screen ON. Skipping rules check");
        }
    }
}
