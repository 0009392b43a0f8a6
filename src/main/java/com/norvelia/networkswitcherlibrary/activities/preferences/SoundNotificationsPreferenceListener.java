/*
 * Updates every sound picker when sound notifications are toggled. Each picker is enabled only if
 * the new value is true. The common picker also needs per-connection sounds off, and each
 * per-connection picker needs them on. The airplane-wifi picker also needs AIRPLANE_WIFI on.
 * USE_DIFFERENT_SOUNDS is read from storage because only SOUND_NOTIFICATIONS changes here.
 */
package com.norvelia.networkswitcherlibrary.activities.preferences;

import android.preference.Preference;
import android.preference.RingtonePreference;

import com.norvelia.networkswitcherlibrary.settings.Defaults;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

final class SoundNotificationsPreferenceListener implements Preference.OnPreferenceChangeListener {

	private PreferencesActivity activity;
	private RingtonePreference commonSoundPreference,
			mobileSoundPreference,
			wifiSoundPreference,
			mobileWifiSoundPreference,
			noneSoundPreference,
			airplaneSoundPreference,
			airplaneWifiPreference;

	SoundNotificationsPreferenceListener(PreferencesActivity activity,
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

		// For example, with a new value of true and different sounds off, only the common picker
		// is enabled. With a new value of false, every picker is disabled whatever the other
		// settings are.
		commonSoundPreference.setEnabled((Boolean) newValue && !activity.isDifferentSoundsEnabled());
		mobileSoundPreference.setEnabled((Boolean) newValue && activity.isDifferentSoundsEnabled());
		wifiSoundPreference.setEnabled((Boolean) newValue && activity.isDifferentSoundsEnabled());
		mobileWifiSoundPreference.setEnabled((Boolean) newValue
				&& activity.isDifferentSoundsEnabled());
		noneSoundPreference.setEnabled((Boolean) newValue && activity.isDifferentSoundsEnabled());
		airplaneSoundPreference.setEnabled((Boolean) newValue && activity.isDifferentSoundsEnabled());
		// The airplane-wifi picker needs all three conditions, so it can stay disabled while the
		// other per-connection pickers are enabled.
		airplaneWifiPreference.setEnabled((Boolean) newValue && activity.isDifferentSoundsEnabled()
				&& (Boolean) RulesManager.getPreference(activity, "AIRPLANE_WIFI",
						Defaults.airplaneWifi));
		return true;
	}
}
