/*
 * When KEEP_WIFI_LOCKED changes, the new value is passed straight to the wifi connection to take
 * or release its wifi lock, and the change is accepted.
 */
package com.norvelia.networkswitcherlibrary.activities.preferences;

import android.preference.Preference;

import com.norvelia.networkswitcherlibrary.connections.WifiConnection;

final class WifiLockPreferenceListener implements Preference.OnPreferenceChangeListener {

	private PreferencesActivity activity;

	WifiLockPreferenceListener(final PreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		WifiConnection.getInstance().setWifiLocked(activity, (Boolean) newValue);
		return true;
	}
}
