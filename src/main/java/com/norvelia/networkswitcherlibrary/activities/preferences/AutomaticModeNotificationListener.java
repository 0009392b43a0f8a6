package com.norvelia.networkswitcherlibrary.activities.preferences;

import android.preference.Preference;

import com.norvelia.networkswitcherlibrary.notification.NotificationHelper;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

final class AutomaticModeNotificationListener implements Preference.OnPreferenceChangeListener {

	private PreferencesActivity activity;

	AutomaticModeNotificationListener(PreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		// Passes the new value directly, because the stored SHOW_AUTOMATIC_MODE_NOTIFICATION still
		// holds the old one until this returns true; it shows only while automatic mode is on.
		NotificationHelper.updateAutomaticModeNotification((Boolean) newValue && (Boolean) RulesManager.getPreference(activity, "SWITCH_MODE_AUTOMATIC", false), activity, true);
		return true;
	}
}
