/*
 * Updates MainActivity's mobile and wifi toggles on the UI thread to match the airplane state
 * being set.
 */
package com.norvelia.networkswitcherlibrary.activities;

import com.norvelia.networkswitcher.R;

final class ToggleStateRunnable implements Runnable {

    private ConnectionToggleThread thread;

    private boolean enabled;

    private boolean wifiAllowed;

    ToggleStateRunnable(ConnectionToggleThread connectionToggleThread, boolean enabled, boolean wifiAllowed) {
        this.thread = connectionToggleThread;
        this.enabled = enabled;
        this.wifiAllowed = wifiAllowed;
    }

    @Override
    public final void run() {
        // Mobile stays usable only with airplane mode off; wifi stays usable in airplane mode only
        // when wifiAllowed is true.
        this.thread.listener.activity.findViewById(R.id.connectionMobile_toggle).setEnabled(!this.enabled);
        // With enabled true and wifiAllowed false, both toggles are disabled.
        this.thread.listener.activity.findViewById(R.id.connectionWifi_toggle).setEnabled(!this.enabled || this.wifiAllowed);
    }
}
