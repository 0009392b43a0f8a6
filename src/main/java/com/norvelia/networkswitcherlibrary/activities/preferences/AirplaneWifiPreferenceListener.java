/*
 * When the airplane-wifi checkbox is switched off, every stored rule whose active connection is
 * airplane-wifi is rewritten to plain airplane, the rules are saved, and one toast warns the user.
 * Wifi is also switched off if it is on while airplane mode is on. For either new value, the
 * airplane-wifi sound picker is then enabled only if per-connection sounds are active and the new
 * value is true, and the change is accepted.
 */
package com.norvelia.networkswitcherlibrary.activities.preferences;

import android.preference.Preference;
import android.preference.RingtonePreference;
import android.widget.Toast;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.connections.AirplaneConnection;
import com.norvelia.networkswitcherlibrary.connections.Connection;
import com.norvelia.networkswitcherlibrary.connections.WifiConnection;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

final class AirplaneWifiPreferenceListener implements Preference.OnPreferenceChangeListener {

	private PreferencesActivity activity;
	private RingtonePreference ringtonePreference;

	AirplaneWifiPreferenceListener(PreferencesActivity activity,
			RingtonePreference ringtonePreference) {
		this.activity = activity;
		this.ringtonePreference = ringtonePreference;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {

		if (!(Boolean) newValue) {

			// Let's check rules containing AIRPLANEWIFI
			boolean changed = false;
			// The changed flag makes the save and the toast happen at most once, and only when at
			// least one rule matched; with no matching rules nothing is written.
			for (Rule rule : RulesManager.getRules(activity)) {
				if (Connection.CONNECTION_AIRPLANEWIFI.equals(rule.getConnectionWhenActive())) {
					rule.setConnectionWhenActive(Connection.CONNECTION_AIRPLANE);
					changed = true;
				}
			}

			// Was there?
			if (changed) {
				// Save the changed rules
				RulesManager.saveRules(activity);

				// Let's warn user
				Toast.makeText(activity, R.string.airplanewifiruleschanged,
						Toast.LENGTH_LONG).show();
			}
		}

		// Turn wifi off if it is on while in airplane mode
		if (!(Boolean) newValue) {

			WifiConnection connection = WifiConnection.getInstance();
			if (connection.isEnabled(activity)) {

				AirplaneConnection airplaneConnection = AirplaneConnection.getInstance();
				// Wifi is only forced off when airplane mode is also on; with airplane mode off,
				// wifi is left as it is.
				if (airplaneConnection.isEnabled(activity)) {
					connection.setEnabled(activity, false);
				}
			}
		}

		// Runs for both true and false; isSoundNotificationsEnabled already requires both
		// SOUND_NOTIFICATIONS and USE_DIFFERENT_SOUNDS to be on.
		ringtonePreference.setEnabled(activity.isSoundNotificationsEnabled()
				&& (Boolean) newValue);
		return true;
	}
}
