/*
 * Broadcast receiver for a user-requested scan that, on each broadcast, reads the wifi manager's
 * results into the task, caches their SSIDs as a new WifiScan, and finishes the task on the second
 * broadcast.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

final class WifiScanReceiver extends BroadcastReceiver {
    private int scanCount = 0;
    private WifiScanTask task;

    protected WifiScanReceiver(WifiScanTask task) {
        this.task = task;
    }

    public final void onReceive(Context context, Intent intent) {
        // A null task turns every broadcast into a no-op.
        if (task != null) {
            task.scanResults = ((WifiManager) task.context
                    .getSystemService(Context.WIFI_SERVICE)).getScanResults();
            List ssids = new ArrayList();
            // Each broadcast overwrites the cache, including the first one, which does not finish
            // the task.
            for (ScanResult scanResult : (List<ScanResult>) task.scanResults) {
                ssids.add(scanResult.SSID);
            }

            WifiScanCache.saveScan(task.context, new WifiScan(System
                    .currentTimeMillis(), ssids));

            scanCount++;

            // the task finishes after the second scan result
            if (scanCount == 2) {
                // Finishes only when the count equals exactly 2, so later broadcasts just refresh
                // the cache.
                task.finish();
            }
        }
    }
}
