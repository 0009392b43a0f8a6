package com.norvelia.networkswitcherlibrary.widget;

import com.norvelia.networkswitcherlibrary.settings.RulesManager;

/**
 * Updates the widget state in a separate thread.
 */
final class SwitchModeThread extends Thread {

    private ToggleSwitchModeService service;

    SwitchModeThread(ToggleSwitchModeService service) {
        super();
        this.service = service;
    }

    /**
     * Reads the mode off the calling thread and hands it to WidgetStateUpdater, with
     * byUser always true.
     */
    @Override
    public final void run() {

        boolean automaticModeOn = (Boolean) RulesManager.getPreference(service, "SWITCH_MODE_AUTOMATIC", false);

        // update the widget state
        boolean byUser = true;

        WidgetStateUpdater.update(service, automaticModeOn, byUser);
    }
}
