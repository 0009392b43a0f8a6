/*
 * Timer callback that ends a wifi scan task unless the task has already finished.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

import java.util.TimerTask;

final class ScanTimeoutTask extends TimerTask {
    private WifiScanTask task;

    ScanTimeoutTask(WifiScanTask task) {
    	this.task = task;
    }

    public final void run() {
        if (!task.finished) {
            task.finish();
        }
    }
}
