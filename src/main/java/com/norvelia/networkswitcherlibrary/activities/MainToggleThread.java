/*
 * Applies a main-toggle change off the UI thread: it posts a ModeUpdateTask to the UI handler,
 * then updates the widget with the new enabled value and whether the user made the change.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.os.Handler;
import android.widget.CompoundButton;

import com.norvelia.networkswitcherlibrary.widget.WidgetStateUpdater;

final class MainToggleThread extends Thread {

    final MainActivity mainActivity;

    private Handler handler;

    final boolean enabled;

    final CompoundButton button;

    /**
     * False when the activity was still starting, so a toggle set during startup does not count as
     * made by the user.
     */
    private final boolean byUser;

    MainToggleThread(MainActivity activity, Handler handler, boolean enabled, CompoundButton button) {
        this.mainActivity = activity;
        this.handler = handler;
        this.enabled = enabled;
        this.button = button;
        // Read here on the UI thread: onStart clears starting before this thread may run.
        this.byUser = !activity.starting;
    }

    @Override
    public final void run() {
        this.handler.post(new ModeUpdateTask(this));
        WidgetStateUpdater.update(this.mainActivity, this.enabled, this.byUser);
    }
}
