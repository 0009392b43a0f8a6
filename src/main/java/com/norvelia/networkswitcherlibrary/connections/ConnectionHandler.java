/*
 * Base for the handlers that switch one radio on or off. Subclasses first change the radio and
 * then call super.setEnabled. That call records the handler's connection as current only when
 * enabling, and schedules a widget update in either case.
 */
package com.norvelia.networkswitcherlibrary.connections;

import android.content.Context;

import com.norvelia.networkswitcherlibrary.widget.UpdateWidgetsReceiver;

public abstract class ConnectionHandler {
    public void setEnabled(Context context, boolean enabled) {
        if (enabled) {
            ConnectionManager.setCurrentConnection(getConnection());
        }
        UpdateWidgetsReceiver.scheduleUpdate(context);
    }

    public abstract boolean isEnabled(Context context);

    public abstract Connection getConnection();
}
