/*
 * Determines once whether the device is charging or connected to power. onReceive takes the answer
 * from a battery broadcast and then unregisters itself, while isPluggedIn waits briefly, on
 * another thread, for that answer. The two volatile flags are the only state shared between the
 * receiving side and the waiting side.
 */
package com.norvelia.networkswitcherlibrary.rules.plugged;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.norvelia.logging.Logger;
import com.norvelia.networkswitcherlibrary.storage.FileStore;

/**
 * Reads the battery state once to tell whether the phone is charging or
 * plugged in.
 */
public class PhonePluggedBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set last in onReceive, after plugged, so a waiter that reads true here also sees the final
     * plugged value.
     */
    private volatile boolean received;
    private volatile boolean plugged;

    public final boolean isPluggedIn() {

        // Busy wait for plugged state
        for (int i = 0;!this.received && i < 10;i++) {
            try {
                Thread.sleep(50);
            }
            catch (InterruptedException ie) {
                Logger.logError("Thread interrupted");
                ie.printStackTrace();
            }
        }

        return this.plugged;
    }

    public void onReceive(Context context, Intent intent) {

        FileStore.unregister(context, this);

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int power = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

        Logger.logDebugValues("Received battery status: ", Integer.toString(status), ", power: ", Integer.toString(power));

        if (status == BatteryManager.BATTERY_STATUS_CHARGING || power != 0) {
            this.plugged = true;
        } else {
            this.plugged = false;
        }

        this.received = true;
    }
}
