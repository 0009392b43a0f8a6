/*
 * Callback that receives the connection chosen by each automatic rule check.
 */
package com.norvelia.networkswitcherlibrary.executor;

import android.content.Context;

import com.norvelia.networkswitcherlibrary.connections.Connection;

public interface SwitchListener {

  void onConnectionChanged(final Context context, final Connection connection);

}
