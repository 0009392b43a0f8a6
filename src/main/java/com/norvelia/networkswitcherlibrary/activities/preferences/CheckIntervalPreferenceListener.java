/*
 * When a new check interval is picked, the list summary is set to its label and periodic checks
 * are rescheduled with the value parsed as an integer.
 */
package com.norvelia.networkswitcherlibrary.activities.preferences;

import android.preference.ListPreference;
import android.preference.Preference;

import com.norvelia.networkswitcherlibrary.executor.CheckScheduler;

final class CheckIntervalPreferenceListener implements Preference.OnPreferenceChangeListener {

	private PreferencesActivity activity;
	private ListPreference intervalPreference;

	CheckIntervalPreferenceListener(PreferencesActivity activity,
			 ListPreference intervalPreference) {
		this.activity = activity;
		this.intervalPreference = intervalPreference;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		intervalPreference.setSummary(activity.getIntervalLabel((String) newValue));
		// newValue is always one of the intervalValues strings such as "5", so parseInt gets plain
		// digits.
		CheckScheduler.schedule(activity, Integer.parseInt((String) newValue));
		return true;
	}
}
