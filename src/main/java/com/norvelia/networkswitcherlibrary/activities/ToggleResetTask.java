/*
 * Timer task that turns wifi back on for the activity reached through the connection toggle
 * thread, scheduled 5000 ms after an airplane mode change.
 */
package com.norvelia.networkswitcherlibrary.activities;

import com.norvelia.networkswitcherlibrary.connections.WifiConnection;

import java.util.TimerTask;

final class ToggleResetTask extends TimerTask {

    private ConnectionToggleThread thread;

    ToggleResetTask(ConnectionToggleThread connectionToggleThread) {
        this.thread = connectionToggleThread;
    }

    @Override
    public final void run() {
        WifiConnection.getInstance().setEnabled(this.thread.listener.activity, true);
    }
}
