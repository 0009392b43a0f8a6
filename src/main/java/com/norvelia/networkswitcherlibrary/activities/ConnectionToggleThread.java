/*
 * Runs off the UI thread after the airplane toggle in MainActivity is clicked. Only when the
 * checkbox differs from the current airplane state does it post a toggle-state update, switch
 * airplane mode and maybe schedule wifi to come back on.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.norvelia.networkswitcherlibrary.settings.Defaults;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.connections.AirplaneConnection;
import com.norvelia.networkswitcherlibrary.connections.WifiConnection;

import java.util.Timer;

/**
 * This Class deals with the Thread to fire up requests for connection changes.
 * If wifi was on and is allowed by the AIRPLANE_WIFI preference, it is
 * switched on again after a delay.
 * 
 */
final class ConnectionToggleThread extends Thread {

    /**
     * ToggleStateRunnable and ToggleResetTask reach MainActivity through this field.
     */
    final ConnectionToggleClickListener listener;

    private View view;

    private Handler handler;

    ConnectionToggleThread(ConnectionToggleClickListener listener, View view, Handler handler) {
        this.listener = listener;
        this.view = view;
        this.handler = handler;
    }

    @Override
    public final void run() {
        boolean enabled = ((CheckBox) this.view).isChecked();
        if (AirplaneConnection.getInstance().isEnabled(this.view.getContext()) != enabled) {
            boolean airplaneWifi = (Boolean) RulesManager.getPreference(this.listener.activity, "AIRPLANE_WIFI", Defaults.airplaneWifi);

            // Posted before the switch, so the toggles change at once; it runs on the thread whose
            // looper the handler was created with in onClick.
            this.handler.post(new ToggleStateRunnable(this, enabled, airplaneWifi));

            // Wifi must be sampled before setEnabled changes airplane mode, or the check below
            // would see the state after the switch.
            boolean wifiWasOn = WifiConnection.getInstance().isEnabled(this.listener.activity);

            AirplaneConnection.getInstance().setEnabled(this.view.getContext(), enabled);

            // This holds whether airplane mode is being turned on or off.
            if (wifiWasOn && airplaneWifi) {
                ToggleResetTask task = new ToggleResetTask(this);
                Timer timer = new Timer();
                // ToggleResetTask runs on the Timer's own thread 5000 ms later.
                timer.schedule(task, 5000L);
            }

        }

    }
}
