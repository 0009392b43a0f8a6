/*
 * Records the screen as on when the user-present broadcast arrives, then schedules a rules check.
 */
package com.norvelia.networkswitcherlibrary.rules.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvelia.logging.Logger;
import com.norvelia.networkswitcherlibrary.executor.CheckScheduler;

public class UserPresentBroadcastReceiver extends BroadcastReceiver {

    private static UserPresentBroadcastReceiver instance;

    private UserPresentBroadcastReceiver() {

    }

    /**
     * One lazily created instance, so ScreenCondition registers and unregisters the same object.
     */
    public static UserPresentBroadcastReceiver getInstance() {

        if (instance == null) {
            instance = new UserPresentBroadcastReceiver();
        }

        return instance;
    }

    public void onReceive(Context context, Intent intent) {

        Logger.logVerbose("Screen ON (User Present)");
        // Saved first, so the state is already updated when the check is scheduled.
        ScreenStateStore.saveState(context, true);

        // Schedule rule checks
        CheckScheduler.scheduleCheck(context);
    }
}
