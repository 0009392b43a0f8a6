/*
 * Switches which sound pickers can be used when per-connection sounds are toggled. The common
 * picker is enabled only when the new value is false and each per-connection picker only when it
 * is true, so exactly one side is usable. The airplane-wifi picker also needs AIRPLANE_WIFI on.
 * SOUND_NOTIFICATIONS is not read here, because PreferencesActivity makes this checkbox depend on
 * that key, so it can only change while sounds are on.
 */
package com.norvelia.networkswitcherlibrary.activities.preferences;

import android.preference.Preference;
import android.preference.RingtonePreference;

import com.norvelia.networkswitcherlibrary.settings.Defaults;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

final class DifferentSoundsPreferenceListener implements Preference.OnPreferenceChangeListener {

	private PreferencesActivity activity;
	private RingtonePreference commonSoundPreference, mobileSoundPreference, wifiSoundPreference,
			mobileWifiSoundPreference, noneSoundPreference, airplaneSoundPreference,
			airplaneWifiPreference;

	DifferentSoundsPreferenceListener(PreferencesActivity activity,
			RingtonePreference commonSoundPreference, RingtonePreference mobileSoundPreference,
			RingtonePreference wifiSoundPreference, RingtonePreference mobileWifiSoundPreference,
			RingtonePreference noneSoundPreference, RingtonePreference airplaneSoundPreference,
			RingtonePreference airplaneWifiPreference) {
		this.activity = activity;
		this.commonSoundPreference = commonSoundPreference;
		this.mobileSoundPreference = mobileSoundPreference;
		this.wifiSoundPreference = wifiSoundPreference;
		this.mobileWifiSoundPreference = mobileWifiSoundPreference;
		this.noneSoundPreference = noneSoundPreference;
		this.airplaneSoundPreference = airplaneSoundPreference;
		this.airplaneWifiPreference = airplaneWifiPreference;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {

		commonSoundPreference.setEnabled(!(Boolean) newValue);
		mobileSoundPreference.setEnabled((Boolean) newValue);
		wifiSoundPreference.setEnabled((Boolean) newValue);
		mobileWifiSoundPreference.setEnabled((Boolean) newValue);
		noneSoundPreference.setEnabled((Boolean) newValue);
		airplaneSoundPreference.setEnabled((Boolean) newValue);
		// For example, with a new value of true but AIRPLANE_WIFI off, the airplane-wifi picker
		// stays disabled while the other per-connection pickers are enabled.
		airplaneWifiPreference.setEnabled((Boolean) newValue
				&& (Boolean) RulesManager
						.getPreference(activity, "AIRPLANE_WIFI",
								Defaults.airplaneWifi));
		return true;
	}
}
