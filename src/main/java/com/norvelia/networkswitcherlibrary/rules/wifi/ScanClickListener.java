/*
 * Each click on the scan button builds and starts a fresh WifiScanTask for the stored condition
 * and activity.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

/**
 * Listens on a scan button click and starts the Wifi scan task.
 */
final class ScanClickListener implements View.OnClickListener {

    private WifiCondition condition;
    private Activity activity;

    ScanClickListener(final WifiCondition condition, final Activity activity) {
        this.condition = condition;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {

        // The Handler is bound to the calling thread's looper, here the UI thread that delivers
        // view clicks.
        final WifiScanTask wifiScanTask = new WifiScanTask(activity, new Handler(), condition);
        wifiScanTask.start();
    }
}
