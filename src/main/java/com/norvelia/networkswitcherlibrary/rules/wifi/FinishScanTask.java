/*
 * Runs on the handler's thread after a scan ends, closing the progress dialog and passing the
 * collected results to the condition's network chooser.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

final class FinishScanTask implements Runnable {
    private WifiScanTask task;

    FinishScanTask(WifiScanTask task) {
        this.task = task;
    }

    public final void run() {
        task.progressDialog.dismiss();
        task.condition.showScanResults(task.context, task.scanResults);
    }
}
