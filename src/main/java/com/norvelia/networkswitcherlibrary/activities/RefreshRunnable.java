/*
 * Refreshes MainActivity's connection states and then applies its mode settings, in that order,
 * when run.
 */
package com.norvelia.networkswitcherlibrary.activities;

final class RefreshRunnable implements Runnable {

    private MainActivity activity;

    RefreshRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        this.activity.refreshConnectionStates();
        this.activity.applyModeSettings();
    }
}
