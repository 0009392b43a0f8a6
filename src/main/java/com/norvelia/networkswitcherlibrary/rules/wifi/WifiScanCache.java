/*
 * Keeps the latest wifi scan in memory and in the file lastwifiscan.dat, reading the file only
 * while the in-memory copy is empty.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

import android.content.Context;

import com.norvelia.networkswitcherlibrary.storage.FileStore;

import java.io.Serializable;

public final class WifiScanCache {
    private static WifiScan scan;

    /**
     * Returns null when nothing has been saved, and retries the file on every call while scan
     * stays null.
     */
    protected static synchronized WifiScan getLastScan(Context context) {
        if (scan == null) {
            Serializable data = new FileStore("lastwifiscan.dat")
                    .load(context);
            if (data != null) {
                scan = (WifiScan) data;
            }
        }

        return scan;
    }

    /**
     * Both methods lock the class, so a load cannot interleave with a save.
     */
    protected static synchronized void saveScan(Context context,
            WifiScan newScan) {
        scan = newScan;

        FileStore store = new FileStore("lastwifiscan.dat");
        store.save(context, scan);
    }
}
