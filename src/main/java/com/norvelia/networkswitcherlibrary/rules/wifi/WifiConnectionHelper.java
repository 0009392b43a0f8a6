package com.norvelia.networkswitcherlibrary.rules.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.norvelia.logging.Logger;
import com.norvelia.networkswitcherlibrary.storage.FileStore;
import com.norvelia.networkswitcherlibrary.connections.WifiConnection;

/**
 * Methods to scan and connect to Wifi networks.
 */
public final class WifiConnectionHelper {

    /**
     * If true, we are currently scanning.
     */
    private static boolean scanning;

    /**
     * Makes Wifi usable for a scan and reports what it changed so unregisterScanReceiver can undo
     * it. Adapter off: it is enabled and ENABLED is returned. Adapter on but idle: it is restarted
     * and CONNECTED is returned. Otherwise it is left alone and NONE is returned.
     */
    protected static WifiConfigurationChange resolveConnection(final Context context) {
        WifiConfigurationChange changeType;
        final WifiManager mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (WifiConnection.getInstance().isEnabled(context)) {
            // The wifi adapter is on. Check if we're connected to a network
            // that is not "DISCONNECTED", "INACTIVE", "INVALID", "UNINITIALIZED" or "DORMANT".
            final WifiInfo wifiInfo = mainWifi.getConnectionInfo();
            // A missing WifiInfo is handled like a disconnected adapter.
            final SupplicantState state = wifiInfo != null ? wifiInfo.getSupplicantState() : null;

            if (state == null || state == SupplicantState.DISCONNECTED ||
                    state == SupplicantState.INACTIVE ||
                    state == SupplicantState.INVALID ||
                    state == SupplicantState.UNINITIALIZED ||
                    state == SupplicantState.DORMANT) {
                WifiConnection.getInstance().restartWifi(context);
                changeType = WifiConfigurationChange.CONNECTED;
            } else {
                // The Wifi adapter is on and we are connected to some network
                changeType = WifiConfigurationChange.NONE;
            }
        } else {
            // Enable the Wifi adapter
            WifiConnection.getInstance().enableWifi(context);
            // ENABLED tells unregisterScanReceiver to turn the adapter off again afterwards.
            changeType = WifiConfigurationChange.ENABLED;
        }

        return changeType;
    }

    protected static void registerScanReceiver(final Context context, final BroadcastReceiver networkScanReceiver) {

        // Register for broadcast intents to receive events from the WifiManager
        final IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(networkScanReceiver, filter);
    }

    protected static void unregisterScanReceiver(final Context context,
                                               final BroadcastReceiver networkScanReceiver,
                                               final WifiConfigurationChange changeType) {
        // Clearing the flag ends the retry loop in startScanning at its next check.
        scanning = false;

        FileStore.unregister(context, networkScanReceiver);

        // Reset the connection state if we changed it during the scan
        if (changeType != WifiConfigurationChange.NONE) {
            // CONNECTED leaves the adapter on, so only ENABLED is undone.
            if (changeType == WifiConfigurationChange.CONNECTED) {
                // Do nothing
            } else if (changeType == WifiConfigurationChange.ENABLED) {
                // Disable the adapter again
                WifiConnection.getInstance().disableWifi(context);
            }
        }
    }

    /**
     * Requests a scan up to 30 times, sleeping WifiTimings.retryDelay after each refusal, and
     * stops early once the flag is cleared. Blocks the caller while retrying. Returns whether any
     * request was accepted.
     */
    protected static boolean startScanning(final Context context) {

        // Allow scanning until unregisterScanReceiver clears the flag
        scanning = true;

        final WifiManager mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        boolean scanSucceeded = false;
        int count = 0;
        while (count < 30 &&
                !scanSucceeded &&
                scanning) {
            scanSucceeded = mainWifi.startScan();
            count++;
            if (!scanSucceeded) {
                try {
                    // An interrupt is only logged and the loop carries on.
                    Thread.sleep(WifiTimings.retryDelay);
                } catch (InterruptedException e) {
                    Logger.logException(e);
                }
            }
        }

        return scanSucceeded;
    }


}
