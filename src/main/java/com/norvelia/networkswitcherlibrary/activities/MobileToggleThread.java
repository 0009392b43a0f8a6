/*
 * Brings mobile data in line with the clicked checkbox on a background thread.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.view.View;
import android.widget.CheckBox;

import com.norvelia.networkswitcherlibrary.connections.MobileConnection;

final class MobileToggleThread extends Thread {

    private View view;

    MobileToggleThread(View view) {
        super();
        this.view = view;
    }

    @Override
    public final void run() {
        boolean enabledDesired = ((CheckBox) this.view).isChecked();
        // setEnabled is called only when the states differ, so a click matching the current state
        // does nothing.
        if (MobileConnection.getInstance().isEnabled(this.view.getContext()) != enabledDesired) {
            MobileConnection.getInstance().setEnabled(this.view.getContext(), enabledDesired);
        }
    }
}
