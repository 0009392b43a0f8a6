/*
 * Holds fallback values for the switching settings: the default connection, a notification sound
 * URI for each connection state, and boolean flags. The flags are typed Object to match the Object
 * defaultValue parameter of RulesManager.getPreference.
 */
package com.norvelia.networkswitcherlibrary.settings;

import android.provider.Settings;

import com.norvelia.networkswitcherlibrary.connections.Connection;

public interface Defaults {
	public static final Connection defaultConnection = Connection.CONNECTION_MOBILE;
	public static final Object useDifferentSounds = false;
	public static final String defaultSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
	/**
	 * Every per-state sound starts as the system default notification sound, so changing
	 * defaultSoundUri changes all of them.
	 */
	public static final String mobileSoundUri = defaultSoundUri;
	public static final String wifiSoundUri = defaultSoundUri;
	public static final String mobileWifiSoundUri = defaultSoundUri;
	public static final String airplaneSoundUri = defaultSoundUri;
	public static final String airplaneWifiSoundUri = defaultSoundUri;
	public static final String noneSoundUri = defaultSoundUri;
	public static final Object keepMms = true;
	public static final Object airplaneWifi = false;
	public static final Object changeToDefaultConnectionWhenManual = true;
	public static final Object restorePreferredApn = true;
}
