/*
 * Process-wide registry of ConnectionListener objects, kept in a synchronized list that is created
 * lazily. Each operation locks the list itself, so notifying and adding or removing from other
 * threads do not interleave.
 */
package com.norvelia.networkswitcherlibrary.connections;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConnectionListeners {
    private static List listeners;

    /**
     * Synchronized on the class so the list is created only once. Callers get the shared live
     * list, not a copy.
     */
    public static synchronized List<ConnectionListener> getListeners() {
        if (listeners == null) {
            listeners = Collections.synchronizedList(new ArrayList());
        }
        return listeners;
    }

    public static void notifyListeners(Context context, Connection targetConnection, boolean force) {
        List listeners = getListeners();
        // The lock is held across every callback, so another thread adding or removing a listener
        // waits until notification ends.
        synchronized (listeners) {
            for (Object listener : listeners) {
                ConnectionListener connectionListener = (ConnectionListener) listener;
                connectionListener.onConnectionChanged(context, targetConnection, force);
            }
        }
    }

    public static void addListener(ConnectionListener listener) {
        List listeners = getListeners();
        synchronized (listeners) {
            // Duplicates are allowed: a listener added twice is called twice, and one remove drops
            // only the first occurrence.
            listeners.add(listener);
        }
    }

    public static void removeListener(ConnectionListener listener) {
        List listeners = getListeners();
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
