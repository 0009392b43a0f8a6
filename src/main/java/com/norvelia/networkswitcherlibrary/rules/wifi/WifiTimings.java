/*
 * Timing constants in milliseconds, with the scan-age limits derived from the interval choices.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

public final class WifiTimings {
    protected static final long initialDelay = 15 * 1000;
    protected static final long scanDelay = 15 * 1000;
    protected static final long retryDelay = 2 * 1000;
    protected static final int[] intervalMinutes = { 5, 10, 15, 30 };
    /**
     * Largest interval plus 2 minutes: (30 + 2) * 60000 = 1,920,000 ms.
     */
    protected static final long maxScanAge = (long) ((intervalMinutes[intervalMinutes.length - 1] + 2) * 60 * 1000F);
    /**
     * Smallest interval minus 2 minutes: (5 - 2) * 60000 = 180,000 ms.
     */
    protected static final long minScanAge = (long) ((intervalMinutes[0] - 2) * 60 * 1000F);
}
