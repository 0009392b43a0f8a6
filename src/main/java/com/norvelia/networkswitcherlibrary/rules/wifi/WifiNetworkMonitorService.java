/*
 * Background service started by the scan alarm to refresh the cached wifi scan. doWork walks the
 * current rules and skips scanning when an active rule comes before any rule holding a
 * WifiCondition. Otherwise, unless the cached scan is at most minScanAge old, it registers a
 * ScanResultReceiver, records the connection change from resolveConnection, and calls monitorWifi,
 * which starts a scan and waits for the receiver's second-scan flag before unregistering it.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

import com.norvelia.logging.Logger;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.mutex.SemaphoreWakefulIntentService;
import com.norvelia.networkswitcherlibrary.rules.model.CurrentRules;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;

public class WifiNetworkMonitorService extends SemaphoreWakefulIntentService {
    public WifiNetworkMonitorService() {
        super("Wifi monitor");
    }

    /**
     * Static, so the change recorded in doWork is the one monitorWifi passes back when it
     * unregisters the receiver.
     */
    private static WifiConfigurationChange lastChange;

    private boolean monitorWifi(
            ScanResultReceiver scanResultReceiver) {
        // Cleared before scanning so the wait depends only on this run's results.
        scanResultReceiver.secondScanDone = false;
        scanResultReceiver.enabled = WifiConnectionHelper.startScanning(this);
        if (scanResultReceiver.enabled) {
            int count = 0;
            // Ten polls of scanDelay / 10, or 1.5 s each, bound the wait at about 15 seconds.
            while (!scanResultReceiver.secondScanDone && count < 10) {
                try {
                    Thread.sleep(WifiTimings.scanDelay / 10);
                } catch (InterruptedException e) {
                    Logger.logException(e);
                }
                count++;
            }
        }

        // Runs even when scanning could not start or the wait timed out, so the receiver is always
        // unregistered.
        WifiConnectionHelper
                .unregisterScanReceiver(this, scanResultReceiver, lastChange);

        return scanResultReceiver.enabled;
    }

    @Override
    public final void doWork() {
        boolean active = false;
        
        // stops at the first rule holding a wifi condition; an active rule
        // without one before it skips the scan
        rules:
        for (Rule r : new CurrentRules(RulesManager.getRules(this))) {
        	for (int i = 0; i < r.getConditionCount(); i++) {
        		if (r.getCondition(i) instanceof WifiCondition) {
        			break rules;
        		}
        	}
            // isActive is checked only for rules that hold no WifiCondition.
            if (r.isActive()) {
                active = true;
                break;
            }
        }

        // With no rules at all, active stays false and a scan still runs when the cache is not
        // fresh.
        if (!active) {
            WifiScan lastScan = WifiScanCache.getLastScan(this);
            // A scan at most minScanAge old, 3 minutes, is reused; one taken 2 minutes ago skips
            // this run.
            if (lastScan == null || !lastScan.isFresh()) {
                ScanResultReceiver scanResultReceiver = new ScanResultReceiver();
                WifiConnectionHelper
                        .registerScanReceiver(this, scanResultReceiver);
                // Resolved after the receiver is registered and before monitorWifi starts
                // scanning.
                lastChange = WifiConnectionHelper.resolveConnection(this);
                monitorWifi(scanResultReceiver);
            }
        }
    }
}
