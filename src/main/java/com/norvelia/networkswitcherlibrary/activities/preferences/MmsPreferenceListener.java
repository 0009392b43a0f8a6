/*
 * When KEEP_MMS changes, the new value is applied to the mobile connection's APN state right away,
 * and the change is then accepted so it gets stored.
 */
package com.norvelia.networkswitcherlibrary.activities.preferences;

import android.preference.Preference;

import com.norvelia.networkswitcherlibrary.connections.MobileConnection;

final class MmsPreferenceListener implements Preference.OnPreferenceChangeListener {

	private PreferencesActivity activity;

	MmsPreferenceListener(PreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		MobileConnection.getInstance().applyApnState(activity, (Boolean) newValue);
		return true;
	}
}
