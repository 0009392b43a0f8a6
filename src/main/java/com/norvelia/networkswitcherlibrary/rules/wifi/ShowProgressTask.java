/*
 * Posted to the handler to open an indeterminate please-wait dialog and keep it on the scan task
 * so FinishScanTask can dismiss it later.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

import android.app.ProgressDialog;

import com.norvelia.networkswitcher.R;

final class ShowProgressTask implements Runnable {
    private WifiScanTask task;

    ShowProgressTask(WifiScanTask task) {
        this.task = task;
    }

    public final void run() {
        task.progressDialog = ProgressDialog.show(task.context, "",
                task.context.getString(R.string.please_wait));
        task.progressDialog.show();
    }
}
