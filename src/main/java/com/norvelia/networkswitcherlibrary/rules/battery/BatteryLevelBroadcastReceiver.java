/*
 * Receives one battery-changed broadcast and lets a caller poll for the level it carried:
 * onReceive stores the level and sets a flag, and awaitBatteryLevel sleeps until that flag is set
 * or its tries run out.
 */
package com.norvelia.networkswitcherlibrary.rules.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.norvelia.logging.Logger;
import com.norvelia.networkswitcherlibrary.storage.FileStore;

public class BatteryLevelBroadcastReceiver extends BroadcastReceiver {
	/**
	 * volatile so the polling thread sees the values onReceive writes.
	 */
	private volatile int batteryLevel = -1;
	private volatile boolean received;

	// Waits up to five seconds for the battery broadcast to arrive.
	public final int awaitBatteryLevel() {
		// Ten tries of 500 ms each; if nothing arrives, the initial -1 is returned.
		for (int i = 0; !received && i < 10; i++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Logger.logError("Thread interrupted");
				e.printStackTrace();
			}
		}

		return batteryLevel;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		FileStore.unregister(context, this);
		// Gives -1 when the intent has no EXTRA_LEVEL, which isMet treats as no reading.
		batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		received = true;
	}
}
