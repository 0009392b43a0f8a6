/*
 * Callback after a switch. force is true when a rule-driven switch changed a handler, and false
 * from restoreLastConnection.
 */
package com.norvelia.networkswitcherlibrary.connections;

import android.content.Context;

public interface ConnectionListener {
    void onConnectionChanged(Context context, Connection connection, boolean force);
}
