/*
 * Keeps one process-wide list of SwitchListener objects, delivers each chosen connection to every
 * one of them, and then refreshes AppInfo.
 */
package com.norvelia.networkswitcherlibrary.executor;

import android.content.Context;

import com.norvelia.networkswitcherlibrary.AppInfo;
import com.norvelia.networkswitcherlibrary.connections.Connection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListenerRegistry {

  private static List listeners;

  /**
   * The class-level lock makes the lazy creation happen once, so every caller shares the same
   * list.
   */
  public static synchronized List getListeners() {
    if (listeners == null) {
      listeners = Collections.synchronizedList(new ArrayList());
    }
    return listeners;
  }

  public static void notifyListeners(final Context context, final Connection connection) {
    List listeners = getListeners();
    // Iterating a synchronized list needs its own lock; holding that lock also keeps add and
    // remove from running mid-delivery.
    synchronized (listeners) {
      // The list is untyped, so an entry that is not a SwitchListener would fail this cast.
      for (final Object listener : listeners) {
        ((SwitchListener) listener).onConnectionChanged(context, connection);
      }
    }
    AppInfo.update();
  }

  public static void addListener(final SwitchListener listener) {
    List listeners = getListeners();
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  public static void removeListener(final SwitchListener listener) {
    List listeners = getListeners();
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

}
