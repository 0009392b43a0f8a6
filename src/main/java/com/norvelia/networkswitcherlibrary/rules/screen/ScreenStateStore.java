/*
 * Keeps the last known screen state, true for on, in a static cache backed by the file
 * screenstate.dat. saveState updates both, and loadState reads the file only while nothing is
 * cached.
 */
package com.norvelia.networkswitcherlibrary.rules.screen;

import android.content.Context;

import com.norvelia.networkswitcherlibrary.storage.FileStore;

import java.io.Serializable;

public final class ScreenStateStore {

    private static Boolean cachedState;

    protected static synchronized void saveState(Context context, boolean state) {

        cachedState = new Boolean(state);

        FileStore fileStore = new FileStore("screenstate.dat");
        fileStore.save(context, cachedState);
    }

    protected static boolean loadState(Context context) {

        // Load the state from the file store if it is not cached yet
        if (cachedState == null) {

            FileStore fileStore = new FileStore("screenstate.dat");
            Serializable obj = fileStore.load(context);

            if (obj != null) {
                cachedState = (Boolean) obj;
            }
        }

        // Default to screen off
        if (cachedState == null) {
            // The default is cached as well, so the file is not read again and false is returned
            // until saveState runs.
            cachedState = Boolean.FALSE;
        }

        return cachedState;
    }
}
