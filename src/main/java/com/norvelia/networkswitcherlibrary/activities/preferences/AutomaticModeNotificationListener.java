package com.norvelia.networkswitcherlibrary.activities.preferences;

import android.preference.Preference;

import com.norvelia.networkswitcherlibrary.notification.NotificationHelper;

final class AutomaticModeNotificationListener implements Preference.OnPreferenceChangeListener {

	private PreferencesActivity activity;

	AutomaticModeNotificationListener(PreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		// Passes the new value directly, because the stored SHOW_AUTOMATIC_MODE_NOTIFICATION still
		// holds the old one until this returns true.
		NotificationHelper.updateAutomaticModeNotification((Boolean) newValue, activity, true);
		return true;
	}
}
