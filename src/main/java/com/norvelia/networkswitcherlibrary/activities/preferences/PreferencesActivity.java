/*
 * Builds the whole settings screen in code: general interval, connection options, preferences
 * added by WifiSettingsBuilder, notification options with sound pickers, and an advanced APN
 * option. Each checkbox or list that needs an immediate side effect gets a listener, and the sound
 * pickers are shared between several listeners that enable or disable them. The starting enabled
 * states computed here follow the same rules as those listeners, so the screen opens consistent.
 * Stored values are exported when the activity is destroyed.
 */
package com.norvelia.networkswitcherlibrary.activities.preferences;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.Styleable;
import com.norvelia.networkswitcherlibrary.rules.wifi.WifiSettingsBuilder;
import com.norvelia.networkswitcherlibrary.settings.Defaults;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

public class PreferencesActivity extends PreferenceActivity {

	/**
	 * Entry values for the interval list. getIntervalLabel relies on them having the same
	 * positions as the entries of the time_between_checks array.
	 */
	private final static CharSequence[] intervalValues = new CharSequence[] { "1", "2",
			"5", "10", "15" };

	/**
	 * The value must be one of intervalValues; otherwise index stays -1 and the array access
	 * throws. For example, "5" is found at index 2, so the third entry of time_between_checks is
	 * returned. The loop stops at the first match.
	 */
	final CharSequence getIntervalLabel(String value) {
		
		int index = -1;
		for (int i = 0; index < 0 && i < intervalValues.length; ++i) {
			if (intervalValues[i].equals(value))
				index = i;			
		}
		CharSequence[] intervalEntries = getResources().getTextArray(R.array.time_between_checks);
		return intervalEntries[index];
	}

	/**
	 * True only when SOUND_NOTIFICATIONS and USE_DIFFERENT_SOUNDS are both on; this gates the
	 * per-connection pickers, not the common one.
	 */
	final boolean isSoundNotificationsEnabled() {
		return (Boolean) RulesManager.getPreference(this, "SOUND_NOTIFICATIONS", false)
				&& isDifferentSoundsEnabled();
	}

	final boolean isDifferentSoundsEnabled() {
		return (Boolean) RulesManager.getPreference(this, "USE_DIFFERENT_SOUNDS",
				Defaults.useDifferentSounds);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Reads the resource id at position 0 of the styled attributes, or 0 if it is not set. It
		// is used as the layout for the sound pickers and the different-sounds checkbox. The
		// TypedArray is recycled only after the id has been read.
		TypedArray styledAttrs = obtainStyledAttributes(Styleable.attrs);
		final int personalizedLayout = styledAttrs.getResourceId(0, 0);
		styledAttrs.recycle();

		// Created early so it can be handed to the airplane wifi listener and to
		// the differentSoundsPreference and soundNotificationsPreference listeners
		final RingtonePreference airplaneWifiPreference = new SoundChoicePreference(this,
				R.string.connectionAirplaneWifiName,
				"SELECTED_AIRPLANEWIFI_SOUND",
				Defaults.airplaneWifiSoundUri);
		airplaneWifiPreference.setLayoutResource(personalizedLayout);
		// Enabled only when per-connection sounds are active and airplane-wifi is allowed, which
		// matches the rule used by all three listeners that get this picker.
		airplaneWifiPreference.setEnabled(isSoundNotificationsEnabled()
				&& (Boolean) RulesManager.getPreference(this, "AIRPLANE_WIFI",
						Defaults.airplaneWifi));

		PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(this);

		PreferenceCategory generalCategory = new PreferenceCategory(this);
		generalCategory.setTitle(R.string.general_category);
		rootScreen.addPreference(generalCategory);

		ListPreference intervalPreference = new ListPreference(this);
		intervalPreference.setKey("TIME_BETWEEN_CHECKS");
		// The default "2" matches the fallback passed to getPreference below, so before anything
		// is stored the summary shows the label of the preselected value.
		intervalPreference.setDefaultValue("2"); // Default!
		intervalPreference.setTitle(R.string.time_between_checks);
		intervalPreference.setEntries(R.array.time_between_checks);
		intervalPreference.setEntryValues(intervalValues);
		// The summary is set once from the stored value here; afterwards
		// CheckIntervalPreferenceListener keeps it up to date.
		intervalPreference.setSummary(getIntervalLabel((String) RulesManager.getPreference(this,
				"TIME_BETWEEN_CHECKS",
				"2")));
		intervalPreference.setDialogTitle(R.string.time_between_checks);
		intervalPreference.setOnPreferenceChangeListener(new CheckIntervalPreferenceListener(this,
				intervalPreference));
		generalCategory.addPreference(intervalPreference);

		PreferenceCategory connectionsCategory = new PreferenceCategory(this);
		connectionsCategory.setTitle(R.string.connections_category);
		rootScreen.addPreference(connectionsCategory);

		CheckBoxPreference changeToDefaultwhenManualPreference = new CheckBoxPreference(this);
		changeToDefaultwhenManualPreference
				.setKey("CHANGE_TO_DEFAULT_CONNECTION_WHEN_MANUAL");
		changeToDefaultwhenManualPreference.setDefaultValue(Defaults.changeToDefaultConnectionWhenManual); // Default!
		changeToDefaultwhenManualPreference
				.setTitle(R.string.change_to_default_connection_when_manual);
		changeToDefaultwhenManualPreference
				.setSummary(R.string.change_to_default_connection_when_manual_summary);
		connectionsCategory.addPreference(changeToDefaultwhenManualPreference);

		CheckBoxPreference useMMSInstructionsPreference = new CheckBoxPreference(this);
		useMMSInstructionsPreference.setKey("KEEP_MMS");
		useMMSInstructionsPreference.setDefaultValue(Defaults.keepMms); // Default!
		useMMSInstructionsPreference.setTitle(R.string.keep_mms);
		useMMSInstructionsPreference.setSummary(R.string.keep_mms_summary);
		// The MMS listener applies the APN state as soon as the box is toggled, not only when
		// checks run.
		useMMSInstructionsPreference.setOnPreferenceChangeListener(new MmsPreferenceListener(
				this));
		connectionsCategory.addPreference(useMMSInstructionsPreference);

		CheckBoxPreference useAirplaneWifiPreference = new CheckBoxPreference(this);
		useAirplaneWifiPreference.setKey("AIRPLANE_WIFI");
		useAirplaneWifiPreference.setDefaultValue(Defaults.airplaneWifi); // Default!
		useAirplaneWifiPreference.setTitle(R.string.allow_airplane_wifi);
		useAirplaneWifiPreference.setSummary(R.string.allow_airplane_wifi_summary);
		// The airplane-wifi picker is handed over so that turning this option off also disables
		// that picker.
		useAirplaneWifiPreference
				.setOnPreferenceChangeListener(new AirplaneWifiPreferenceListener(this,
						airplaneWifiPreference));
		connectionsCategory.addPreference(useAirplaneWifiPreference);

		CheckBoxPreference keepWifiOn = new CheckBoxPreference(this);
		keepWifiOn.setKey("KEEP_WIFI_LOCKED");
		keepWifiOn.setDefaultValue(false); // Default!
		keepWifiOn.setTitle(R.string.keep_wifi_on);
		keepWifiOn.setSummary(R.string.keep_wifi_on_description);
		keepWifiOn.setOnPreferenceChangeListener(new WifiLockPreferenceListener(this));
		connectionsCategory.addPreference(keepWifiOn);

		// WifiSettingsBuilder adds its preferences to the root screen, so they appear between the
		// connections and notifications categories.
		WifiSettingsBuilder.addPreferences(this, rootScreen);

		PreferenceCategory notificationsCategory = new PreferenceCategory(this);
		notificationsCategory.setTitle(R.string.notifications_category);
		rootScreen.addPreference(notificationsCategory);

		CheckBoxPreference automaticModeNotificationPreference = new CheckBoxPreference(this);
		automaticModeNotificationPreference.setKey("SHOW_AUTOMATIC_MODE_NOTIFICATION");
		automaticModeNotificationPreference.setDefaultValue(true); // Default!
		automaticModeNotificationPreference.setTitle(R.string.show_automatic_mode_notification);
		automaticModeNotificationPreference
				.setSummary(R.string.show_automatic_mode_notification_description);
		automaticModeNotificationPreference
				.setOnPreferenceChangeListener(new AutomaticModeNotificationListener(this));
		notificationsCategory.addPreference(automaticModeNotificationPreference);

		CheckBoxPreference notificationPreference = new CheckBoxPreference(this);
		notificationPreference.setKey("SHOW_NOTIFICATION");
		notificationPreference.setDefaultValue(true); // Default!
		notificationPreference.setTitle(R.string.notify_connection_switch);
		notificationPreference.setSummary(R.string.notify_connection_switch_description);
		// Notification, vibrate and flash checkboxes have no listeners; their values are only
		// stored.
		notificationsCategory.addPreference(notificationPreference);

		CheckBoxPreference vibratePreference = new CheckBoxPreference(this);
		vibratePreference.setKey("VIBRATE_NOTIFICATIONS");
		vibratePreference.setDefaultValue(false); // Default!
		vibratePreference.setTitle(R.string.vibrate);
		notificationsCategory.addPreference(vibratePreference);

		CheckBoxPreference flashPreference = new CheckBoxPreference(this);
		flashPreference.setKey("FLASH_LIGHT_NOTIFICATIONS");
		flashPreference.setDefaultValue(false); // Default!
		flashPreference.setTitle(R.string.flash_light);
		notificationsCategory.addPreference(flashPreference);

		CheckBoxPreference soundNotificationsPreference = new CheckBoxPreference(this);
		soundNotificationsPreference.setKey("SOUND_NOTIFICATIONS");
		soundNotificationsPreference.setDefaultValue(false); // Default!
		soundNotificationsPreference.setTitle(R.string.sound);
		notificationsCategory.addPreference(soundNotificationsPreference);

		CheckBoxPreference differentSoundsPreference = new CheckBoxPreference(this);
		differentSoundsPreference.setKey("USE_DIFFERENT_SOUNDS");
		differentSoundsPreference.setDefaultValue(Defaults.useDifferentSounds);
		differentSoundsPreference.setTitle(R.string.use_different_sounds);
		differentSoundsPreference.setSummary(R.string.use_different_sounds_description);
		differentSoundsPreference.setLayoutResource(personalizedLayout);
		notificationsCategory.addPreference(differentSoundsPreference);

		final RingtonePreference commonSoundPreference = new SoundChoicePreference(
				this, R.string.common_sound,
				"SELECTED_SOUND", Defaults.defaultSoundUri);
		commonSoundPreference.setLayoutResource(personalizedLayout);
		// The common picker is the opposite of the per-connection pickers: it is usable when
		// sounds are on and different sounds are off.
		commonSoundPreference.setEnabled((Boolean) RulesManager.getPreference(this,
				"SOUND_NOTIFICATIONS", false)
				&& !isDifferentSoundsEnabled());
		notificationsCategory.addPreference(commonSoundPreference);

		final RingtonePreference mobileSoundPreference = new SoundChoicePreference(this,
				R.string.connectionMobileName,
				"SELECTED_MOBILE_SOUND",
				Defaults.mobileSoundUri);
		mobileSoundPreference.setLayoutResource(personalizedLayout);
		// Each per-connection picker starts enabled only when sounds and different sounds are both
		// on.
		mobileSoundPreference.setEnabled(isSoundNotificationsEnabled());
		notificationsCategory.addPreference(mobileSoundPreference);

		final RingtonePreference wifiSoundPreference = new SoundChoicePreference(this,
				R.string.connectionWifiName,
				"SELECTED_WIFI_SOUND",
				Defaults.wifiSoundUri);
		wifiSoundPreference.setLayoutResource(personalizedLayout);
		wifiSoundPreference.setEnabled(isSoundNotificationsEnabled());
		notificationsCategory.addPreference(wifiSoundPreference);

		final RingtonePreference mobileWifiSoundPreference = new SoundChoicePreference(this,
				R.string.connectionMobileWifiName,
				"SELECTED_MOBILE_WIFI_SOUND",
				Defaults.mobileWifiSoundUri);
		mobileWifiSoundPreference.setLayoutResource(personalizedLayout);
		mobileWifiSoundPreference.setEnabled(isSoundNotificationsEnabled());
		notificationsCategory.addPreference(mobileWifiSoundPreference);

		final RingtonePreference noneSoundPreference = new SoundChoicePreference(this,
				R.string.connectionNoneName, "SELECTED_NONE_SOUND",
				Defaults.noneSoundUri);
		noneSoundPreference.setLayoutResource(personalizedLayout);
		noneSoundPreference.setEnabled(isSoundNotificationsEnabled());
		notificationsCategory.addPreference(noneSoundPreference);

		final RingtonePreference airplaneSoundPreference = new SoundChoicePreference(this,
				R.string.connectionAirplaneName, "SELECTED_AIRPLANE_SOUND",
				Defaults.airplaneSoundUri);
		airplaneSoundPreference.setLayoutResource(personalizedLayout);
		airplaneSoundPreference.setEnabled(isSoundNotificationsEnabled());
		notificationsCategory.addPreference(airplaneSoundPreference);

		// The airplane-wifi picker was built at the top of this method and is added here so it
		// comes last in the notifications category.
		notificationsCategory.addPreference(airplaneWifiPreference);
		// The screen is attached before the dependency and the sound listeners are set up below.
		setPreferenceScreen(rootScreen);

		// While SOUND_NOTIFICATIONS is off this checkbox is disabled, which is why its listener
		// does not check that key.
		differentSoundsPreference.setDependency("SOUND_NOTIFICATIONS");
		// The two sound listeners update the same seven pickers from opposite sides. This one
		// takes the new USE_DIFFERENT_SOUNDS value. The one below takes the new
		// SOUND_NOTIFICATIONS value and reads the stored USE_DIFFERENT_SOUNDS value.
		differentSoundsPreference
				.setOnPreferenceChangeListener(new DifferentSoundsPreferenceListener(this,
						commonSoundPreference, mobileSoundPreference, wifiSoundPreference,
						mobileWifiSoundPreference, noneSoundPreference,
						airplaneSoundPreference, airplaneWifiPreference));
		soundNotificationsPreference
				.setOnPreferenceChangeListener(new SoundNotificationsPreferenceListener(this,
						commonSoundPreference, mobileSoundPreference, wifiSoundPreference,
						mobileWifiSoundPreference, noneSoundPreference,
						airplaneSoundPreference, airplaneWifiPreference));

		PreferenceCategory advancedCategory = new PreferenceCategory(this);
		advancedCategory.setTitle(R.string.advanced_category);
		rootScreen.addPreference(advancedCategory);

		CheckBoxPreference restorePreferredApnPreference = new CheckBoxPreference(this);
		restorePreferredApnPreference.setKey("RESTORE_PREFERRED_APN");
		restorePreferredApnPreference.setDefaultValue(Defaults.restorePreferredApn);
		restorePreferredApnPreference.setTitle(R.string.restore_preferred_apn);
		restorePreferredApnPreference.setSummary(R.string.restore_preferred_apn_summary);
		advancedCategory.addPreference(restorePreferredApnPreference);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Runs each time the activity is destroyed, so every stored value, including ones with no
		// listener, is exported after editing.
		RulesManager.exportPreferences(this);
	}
}
