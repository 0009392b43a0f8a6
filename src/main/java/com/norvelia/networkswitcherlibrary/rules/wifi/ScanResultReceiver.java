/*
 * Handles scan-results broadcasts: each call reads the WifiManager's current results, collects
 * their SSIDs and, if there are any, caches them with the current time through WifiScanCache. It
 * also counts calls so that other code can tell when the second result has arrived.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

final class ScanResultReceiver extends BroadcastReceiver {

    private int scanCount = 0;

    /**
     * Declared volatile so that a write made in onReceive is visible to other threads that read
     * it.
     */
    volatile boolean secondScanDone = false;
    boolean enabled = false;

    protected ScanResultReceiver() {
        super();
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        scanCount++;
        final WifiManager mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final List<ScanResult> results = mainWifi.getScanResults();
        final List<String> ssidList = new ArrayList<String>();
        if (results != null) {
            for (ScanResult result : results) {
                ssidList.add(result.SSID);
            }
        }

        // An empty result list saves nothing, so the cache keeps whatever scan it held before.
        final boolean found = ssidList != null && !ssidList.isEmpty();

        if (found) {
            WifiScanCache.saveScan(context, new WifiScan(System.currentTimeMillis(), ssidList));
        }

        // Mark that the second scan result has been received
        if (scanCount == 2) {
            secondScanDone = true;
        }
    }
}
