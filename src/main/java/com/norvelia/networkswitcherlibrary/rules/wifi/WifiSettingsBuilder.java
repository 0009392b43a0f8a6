/*
 * Adds a Wifi category with one list preference for the time between scans to a settings screen.
 * Entry values are the WifiTimings.intervalMinutes numbers as strings, while the labels come from
 * the time_between_scans string array, so both must have the same length and order. The summary is
 * found by matching the stored value against those strings and taking the label at the same index.
 */
package com.norvelia.networkswitcherlibrary.rules.wifi;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

/**
 * Builds the settings screen content for the Wifi scan timing.
 */
public final class WifiSettingsBuilder {

    /**
     * Create the preferences for controlling the time between scans.
     */
    public static void addPreferences(final Context context, final PreferenceScreen preferenceScreen) {

        // Add a preference category.
        final PreferenceCategory category = new PreferenceCategory(context);
        category.setTitle(R.string.wifi_name);
        preferenceScreen.addPreference(category);

        final ListPreference listPreference = new ListPreference(context);
        // The key and the default "10" match the RulesManager read below, so the first summary
        // agrees with what the preference stores.
        listPreference.setKey("TIME_BETWEEN_SCANS");
        listPreference
                .setDefaultValue("10");
        listPreference.setTitle(R.string.time_between_scans);
        listPreference.setEntries(R.array.time_between_scans);
        listPreference.setEntryValues(getIntervalEntries());
        listPreference
                .setSummary(getIntervalSummary(
                        context,
                        (String) RulesManager.getPreference(context, "TIME_BETWEEN_SCANS",
                                "10")));
        listPreference.setDialogTitle(R.string.time_between_scans);
        listPreference.setOnPreferenceChangeListener(new ScanIntervalPreferenceListener(listPreference, context));
        category.addPreference(listPreference);
    }

    /**
     * Gets the scan interval values as an array of CharSequence items.
     */
    private static CharSequence[] getIntervalEntries() {
        // For example, interval values {5, 10} give the entries "5" and "10", one per value and in
        // the same order.
        final CharSequence[] entries = new CharSequence[WifiTimings.intervalMinutes.length];
        int counter = 0;
        for (int valueInt : WifiTimings.intervalMinutes) {
            entries[counter++] = Integer.toString(valueInt);
        }
        return entries;
    }

    /**
     * Gets the scan interval summary given the scan interval value preference.
     */
    static CharSequence getIntervalSummary(final Context context, final String value) {
        final CharSequence[] values = getIntervalEntries();
        int index = -1;
        // The loop stops at the first match, so the earliest label wins; a value "10" matching
        // index 1 returns the second label.
        for (int i = 0; index < 0 && i < values.length; i++) {
            if (values[i].equals(value))
                index = i;
        }
        return context.getResources().getTextArray(R.array.time_between_scans)[index];
    }
}
