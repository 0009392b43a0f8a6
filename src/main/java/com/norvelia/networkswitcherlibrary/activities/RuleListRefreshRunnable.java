/*
 * Carries notifyDataSetChanged onto the UI thread for RuleListAdapter.onConnectionChanged, which
 * posts it with runOnUiThread.
 */
package com.norvelia.networkswitcherlibrary.activities;

final class RuleListRefreshRunnable implements Runnable {

    private RuleListAdapter adapter;

    RuleListRefreshRunnable(RuleListAdapter ruleListAdapter) {
        this.adapter = ruleListAdapter;
    }

    @Override
    public final void run() {
        this.adapter.notifyDataSetChanged();
    }
}
