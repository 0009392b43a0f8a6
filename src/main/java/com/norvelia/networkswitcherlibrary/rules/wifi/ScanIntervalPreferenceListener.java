/*
 * Reacts to a new scan-interval choice by refreshing the list preference's summary text and
 * replacing the repeating scan alarm with one that uses the new interval in minutes.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

final class ScanIntervalPreferenceListener implements
        Preference.OnPreferenceChangeListener {
    private ListPreference preference;
    private Context context;

    ScanIntervalPreferenceListener(ListPreference preference, Context context) {
        this.preference = preference;
        this.context = context;
    }

    public final boolean onPreferenceChange(Preference changedPreference, Object newValue) {
        preference.setSummary(WifiSettingsBuilder.getIntervalSummary(context,
                (String) newValue));
        // The value must be a whole number of minutes as a string, such as "15"; anything else
        // throws NumberFormatException.
        WifiScanScheduler.reschedule(context, Integer
                .parseInt((String) newValue));
        // Returning true lets the preference store the new value.
        return true;
    }
}
