/*
 * Starts a CheckboxSyncThread with the clicked view on each click, keeping that work off the UI
 * thread.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.view.View;

final class WifiToggleClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        new CheckboxSyncThread(v).start();
    }
}
