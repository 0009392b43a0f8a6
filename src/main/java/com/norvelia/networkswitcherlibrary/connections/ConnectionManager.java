/*
 * Switches between connection modes by turning the airplane, mobile and wifi handlers on or off.
 * doConnect is the common path: it picks a switching sequence for the target mode and uses
 * applyConnection to touch only handlers whose state differs. It then records the target in
 * currentConnection and reports whether anything changed. Rule-driven switches arrive through
 * onConnectionChanged once reregisterListener has put this instance in ListenerRegistry, and real
 * changes are then passed on to ConnectionListeners. currentConnection and connecting are static
 * and shared by every caller.
 */
package com.norvelia.networkswitcherlibrary.connections;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.norvelia.networkswitcherlibrary.executor.ListenerRegistry;
import com.norvelia.networkswitcherlibrary.rules.model.CurrentRules;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionManager implements com.norvelia.networkswitcherlibrary.executor.SwitchListener {
    private static ConnectionManager instance;
    /**
     * Holds the last target given to doConnect, or the connection of a handler that was just
     * enabled. It is null until one of these runs.
     */
    private static Connection currentConnection;
    /**
     * Set by connectDefault and cleared only by connectManually. doConnect leaves it alone.
     */
    private static boolean connecting = false;

    public static final Connection getCurrentConnection() {
        return currentConnection;
    }

    public static void connectDefault(Context context) {
        connecting = true;
        Connection connectionToRestore;

        // A current mode that uses wifi restores to MOBILEWIFI, so wifi stays on. Anything else,
        // including a null current connection, restores to MOBILE.
        if (Connection.CONNECTION_AIRPLANEWIFI.equals(currentConnection) || Connection.CONNECTION_WIFI.equals(currentConnection)) {
            connectionToRestore = Connection.CONNECTION_MOBILEWIFI;
        } else {
            connectionToRestore = Connection.CONNECTION_MOBILE;
        }

        doConnect(context, connectionToRestore);
    }

    public static final void setCurrentConnection(Connection connection) {
        currentConnection = connection;
    }

    /**
     * Enables the handler only if it belongs to the target connection, disables it otherwise.
     * Returns true when the handler's state had to be changed.
     */
    private static boolean applyConnection(Context context, ConnectionHandler handler, Connection toConnection) {
        // A handler is enabled only when the target equals its own connection. For example, the
        // mobile handler with target WIFI gets false and is turned off if it reports on.
        boolean applyEnabled = toConnection == handler.getConnection();
        boolean applied;

        if (handler.isEnabled(context) != applyEnabled) {
            handler.setEnabled(context, applyEnabled);
            applied = true;
        } else {
            applied = false;
        }

        return applied;
    }

    public static final ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Calls WifiManager directly rather than going through the handler, so no wifi lock is taken,
     * currentConnection is unchanged and no widget update is scheduled.
     */
    public static void enableWifi(Context context) {
        WifiConnection.getInstance();
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
    }

    public static void connectManually(Context context, Connection connection) {
        doConnect(context, connection);
        // connecting is cleared only after doConnect returns, which may include its sleeps.
        connecting = false;
    }

    public static void restoreLastConnection(Context context) {
        CurrentRules rules = RulesManager.getRules(context);
        // Restores the active connection of the last rule in the current list. Listeners are then
        // notified with force false, whether or not any handler changed.
        Rule rule = (Rule) rules.get(rules.size() - 1);
        Connection connectionToRestore = rule.getConnectionWhenActive();

        doConnect(context, connectionToRestore);

        ConnectionListeners.notifyListeners(context, connectionToRestore, false);
    }

    private static boolean doConnect(Context context, Connection toConnection) {
        boolean reconnected = false;

        if (Connection.CONNECTION_AIRPLANEWIFI.equals(toConnection)) {
            reconnected = connectAirplaneWifi(context);
        } else if (Connection.CONNECTION_MOBILEWIFI.equals(toConnection)) {
            // The airplane handler gets target MOBILEWIFI, which never equals its AIRPLANE
            // connection, so airplane is always turned off. Mobile and wifi each get their own
            // connection and are turned on.
            boolean airplaneChanged = applyConnection(context, AirplaneConnection.getInstance(), Connection.CONNECTION_MOBILEWIFI);
            boolean mobileChanged = applyConnection(context, MobileConnection.getInstance(), Connection.CONNECTION_MOBILE);
            boolean wifiChanged = applyConnection(context, WifiConnection.getInstance(), Connection.CONNECTION_WIFI);
            reconnected = wifiChanged || mobileChanged || airplaneChanged;
        } else {
            // For single modes and NONE, the related modes are applied first and the target's own
            // handler last. For NONE, all three are turned off and the null handler skips the
            // final step.
            List<Connection> connectionsToClear = toConnection.getRelatedConnections();

            for (Connection connection : connectionsToClear) {
                boolean changed = applyConnection(context, connection.getHandler(), toConnection);
                reconnected = reconnected || changed;

                // The 2000 ms sleep runs on the calling thread only after a handler actually
                // changed, so back-to-back radio switches are at least two seconds apart.
                if (changed) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        Logger.logException(e);
                    }
                }
            }

            if (toConnection.getHandler() != null) {
                boolean changed = applyConnection(context, toConnection.getHandler(), toConnection);
                reconnected = reconnected || changed;
            }
        }

        // Set even when nothing changed. It overwrites what a handler's setEnabled(true) recorded;
        // for MOBILEWIFI, WIFI set by the wifi handler becomes MOBILEWIFI.
        currentConnection = toConnection;
        return reconnected;
    }

    public static boolean isConnecting() {
        return connecting;
    }

    private static boolean connectAirplaneWifi(Context context) {
        // Airplane mode goes on first, with a 15 s pause only if it changed. Wifi then gets its
        // own target and turns on, and mobile gets target WIFI and turns off.
        boolean airplaneChanged = applyConnection(context, AirplaneConnection.getInstance(), Connection.CONNECTION_AIRPLANE);

        if (airplaneChanged) {
            try {
                Thread.sleep(15000);
            } catch (InterruptedException e) {
                Logger.logException(e);
            }
        }

        boolean wifiChanged = applyConnection(context, WifiConnection.getInstance(), Connection.CONNECTION_WIFI);

        boolean mobileChanged = applyConnection(context, MobileConnection.getInstance(), Connection.CONNECTION_WIFI);

        return mobileChanged || wifiChanged || airplaneChanged;
    }

    @Override
    public final void onConnectionChanged(Context context, Connection targetConnection) {
        // Listeners hear of a rule-driven switch, with force true, only when doConnect changed at
        // least one handler.
        if (doConnect(context, targetConnection)) {
            ConnectionListeners.notifyListeners(context, targetConnection, true);
        }
    }

    public final void reregisterListener() {
        List<com.norvelia.networkswitcherlibrary.executor.SwitchListener> listeners = new ArrayList<com.norvelia.networkswitcherlibrary.executor.SwitchListener>();
        List<com.norvelia.networkswitcherlibrary.executor.SwitchListener> connectionListeners = ListenerRegistry.getListeners();

        // Matching listeners are collected into a separate list first, so the registry's list is
        // not changed while it is being iterated.
        for (com.norvelia.networkswitcherlibrary.executor.SwitchListener currentListener : connectionListeners) {
            if (currentListener instanceof ConnectionManager) {
                listeners.add(currentListener);
            }
        }

        for (com.norvelia.networkswitcherlibrary.executor.SwitchListener connectionListener : listeners) {
            ListenerRegistry.removeListener(connectionListener);
        }

        // After the removals this instance is added, leaving it as the only ConnectionManager the
        // registry was seen to hold.
        ListenerRegistry.addListener(this);
    }
}
