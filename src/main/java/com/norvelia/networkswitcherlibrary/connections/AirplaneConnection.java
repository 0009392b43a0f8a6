/*
 * A single lazily created handler for the airplane connection. isEnabled reads the system airplane
 * setting. setEnabled writes that setting, announces the change and then runs the
 * ConnectionHandler step. getConnection ties the handler to CONNECTION_AIRPLANE.
 */
package com.norvelia.networkswitcherlibrary.connections;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Airplane mode is switched by writing the system setting and broadcasting the change.
 */
public final class AirplaneConnection extends ConnectionHandler {
    private static AirplaneConnection instance;

    private AirplaneConnection() {
    }

    public static AirplaneConnection getInstance() {
        if (instance == null) {
            instance = new AirplaneConnection();
        }
        return instance;
    }

    @Override
    public final Connection getConnection() {
        return Connection.CONNECTION_AIRPLANE;
    }

    /**
     * The setting holds 1 while airplane mode is on; unset counts as off.
     */
    public final boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    @Override
    public final void setEnabled(Context context, boolean enabled) {
        // The setting is written before the broadcast, so a receiver that reads it on delivery
        // already sees the new value.
        Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enabled ? 1 : 0);
        // The radios follow the broadcast; "state" carries the new mode.
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", enabled);
        // The change is announced on every call, even when the setting already held the requested
        // value.
        context.sendBroadcast(intent);

        // The superclass step runs only after the setting and the broadcast are done.
        super.setEnabled(context, enabled);
    }

    @Override
    public final boolean isEnabled(Context context) {
        // This reports the stored setting, not the measured state of any radio.
        return isAirplaneModeOn(context);
    }
}
