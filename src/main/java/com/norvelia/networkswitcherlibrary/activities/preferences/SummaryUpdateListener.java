package com.norvelia.networkswitcherlibrary.activities.preferences;

import android.preference.Preference;

final class SummaryUpdateListener implements Preference.OnPreferenceChangeListener {

	/**
	 * A null value keeps the previous summary, but the change is still accepted.
	 */
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {

		// If the user has selected a ringtone, get its name for the
		// summary
		if (newValue != null) {
			String ringtoneUriString = (String) newValue;

			preference.setSummary(SoundChoicePreference.getRingtoneTitle(
					preference.getContext(), ringtoneUriString));
		}

		return true;
	}
}
