package com.norvelia.networkswitcherlibrary.settings;

import android.provider.Settings;

import com.norvelia.networkswitcherlibrary.connections.Connection;

public interface Defaults {
	public static final Connection defaultConnection = Connection.CONNECTION_MOBILE;
	public static final Object defaultDisabled = false;
	public static final String defaultSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
	public static final String fallbackSoundUri = defaultSoundUri;
	public static final String fallbackRingtoneUri = defaultSoundUri;
	public static final String fallbackAlarmUri = defaultSoundUri;
	public static final String fallbackRingerUri = defaultSoundUri;
	public static final String fallbackNotificationUri = defaultSoundUri;
	public static final String fallbackUnusedUri = defaultSoundUri;
	public static final Object autoReconnect = true;
	public static final Object showNotification = false;
	public static final Object keepAlive = true;
	public static final Object wifiFallback = true;
}
