package com.norvelia.networkswitcherlibrary.activities;

import android.app.AlertDialog;
import android.view.View;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.settings.Defaults;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.connections.Connection;

/**
 * Implements OnClick Listener for the connection button. Fires up an
 * AlertDialog to let the user choose the connection.
 * 
 */
final class ConnectionChoiceListener implements View.OnClickListener {

    final ConnectionButton connectionButton;

    ConnectionChoiceListener(ConnectionButton connectionButton) {
        this.connectionButton = connectionButton;
    }

    @Override
    public final void onClick(View view) {
        // The AIRPLANE_WIFI preference decides which connections are offered. It is read with
        // Defaults.airplaneWifi as the default argument.
        final Connection[] values = Connection.getConnections((Boolean) RulesManager.getPreference(this.connectionButton.activity, "AIRPLANE_WIFI", Defaults.airplaneWifi));
        AlertDialog.Builder dialog = new AlertDialog.Builder(this.connectionButton.activity);

        dialog.setTitle(R.string.connection);
        // Index 0 is passed as the preselected item. The adapter draws its own check marks from
        // the button's current connection.
        dialog.setSingleChoiceItems(new ConnectionChoiceAdapter(this, values), 0, new ConnectionSelectListener(this, values));
        dialog.create().show();
    }
}
