/*
 * Starts a MobileToggleThread per click, keeping the mobile data change off the UI thread.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.view.View;

final class MobileToggleClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        new MobileToggleThread(v).start();
    }
}
