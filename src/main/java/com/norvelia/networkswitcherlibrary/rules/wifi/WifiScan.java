/*
 * Serializable snapshot of the SSIDs seen at one moment, with age checks against the WifiTimings
 * thresholds.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

import java.io.Serializable;
import java.util.List;

public class WifiScan implements Serializable {
    private long time;
    private List availableNetworks;

    private static final long serialVersionUID = -8292388924863374801L;

    protected WifiScan(long time, List availableNetworks) {
        this.time = time;
        this.availableNetworks = availableNetworks;
    }

    protected final List getAvailableNetworks() {
        return availableNetworks;
    }

    /**
     * True once older than maxScanAge, 32 minutes; a scan 33 minutes old is expired.
     */
    protected final boolean isExpired() {
        return System.currentTimeMillis() - time > WifiTimings.maxScanAge;
    }

    /**
     * True up to and including minScanAge, 3 minutes; a scan between 3 and 32 minutes old is
     * neither fresh nor expired.
     */
    protected final boolean isFresh() {
        return System.currentTimeMillis() - time <= WifiTimings.minScanAge;
    }
}
