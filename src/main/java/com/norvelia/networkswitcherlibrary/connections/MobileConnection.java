/*
 * Treats mobile data as on or off through the APN table. setEnabled renames every cached APN
 * through ApnManager. isEnabled reports on when any non-MMS entry lacks the disabled prefix.
 * applyApnState toggles only MMS entries. Each write pass ends with reloadApns so that later reads
 * see the new names. A single instance is created lazily.
 */
package com.norvelia.networkswitcherlibrary.connections;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;

public final class MobileConnection extends ConnectionHandler {
    private static MobileConnection instance;

    private MobileConnection() {
    }

    public static MobileConnection getInstance() {
        if (instance == null) {
            instance = new MobileConnection();
        }
        return instance;
    }

    @Override
    public final Connection getConnection() {
        return Connection.CONNECTION_MOBILE;
    }

    /**
     * Only entries whose isMms() is true are touched. Disabling is forced past KEEP_MMS and
     * happens only while this handler reports disabled. enable is unboxed, so it must not be null.
     */
    public final void applyApnState(Context context, Boolean enable) {
        Map apns = ApnManager.getApns(context);
        if (apns != null) {
            Iterator i = apns.values().iterator();

            while (i.hasNext()) {
                ApnEntry apnEntry = (ApnEntry) i.next();
                if (apnEntry.isMms()) {
                    if (enable) {
                        ApnManager.setApnEnabled(context, apnEntry, true, false);
                    } else if (!isEnabled(context)) {
                        ApnManager.setApnEnabled(context, apnEntry, false, true);
                    }
                }
            }

            // The reload is needed because setApnEnabled updates only the in-memory name, leaving
            // each cached entry's type stale.
            ApnManager.reloadApns(context);
        }
    }

    @Override
    public final void setEnabled(Context context, boolean enabled) {
        Map apns = ApnManager.getApns(context);
        if (apns != null) {
            Iterator i = apns.values().iterator();
            while (i.hasNext()) {
                ApnEntry apnEntry = (ApnEntry) i.next();
                // Not forced, so when KEEP_MMS is set, MMS entries stay enabled while mobile is
                // turned off.
                ApnManager.setApnEnabled(context, apnEntry, enabled, false);
            }
            ApnManager.reloadApns(context);
        }

        // Runs even when no APNs were cached, so the current connection and the widget update
        // still follow the request.
        super.setEnabled(context, enabled);
    }

    @Override
    public final boolean isEnabled(Context context) {
        // False when the cache is null or holds only MMS entries. For example, entries
        // "_DISABLED_internet" (not MMS) and "mms" (MMS) yield false.
        boolean apnFound = false;
        Map apns = ApnManager.getApns(context);
        if (apns != null) {
            Iterator i = apns.values().iterator();

            while (i.hasNext()) {
                ApnEntry apnEntry = (ApnEntry) i.next();
                if (!apnEntry.isMms()) {
                    if (!ApnManager.isDisabledName(apnEntry.getName())) {
                        apnFound = true;
                    }
                }
            }
        }
        return apnFound;
    }
}
