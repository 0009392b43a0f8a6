/*
 * Builds the notification posted when the connection changes: icon and ticker come from the new
 * connection, the text names the active rule, and tapping opens CurrentRulesActivity. Vibration, a
 * green light and sound are each added only when their preference is on, and the sound comes
 * either from one shared setting or from a per-connection setting.
 */
package com.norvelia.networkswitcherlibrary.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.activities.CurrentRulesActivity;
import com.norvelia.networkswitcherlibrary.connections.Connection;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.settings.Defaults;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

public final class ConnectionNotification extends BaseNotification {

	protected ConnectionNotification() {
		// Used only to cancel the notification.
	}
	
	protected ConnectionNotification(final Context context, final Connection connection) {
		super();
		// With a null connection no field is set, so every field keeps its default value.
		if(connection != null) {
			icon = connection.getStatusBarIcon();
			tickerText = context.getString(R.string.connection_switched_to, connection.getHumanName(context));
			when = System.currentTimeMillis();
			Intent notificationIntent = new Intent(context, CurrentRulesActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			String eventInfo;
			// getActiveRule may return null, which selects the no-rule text below.
			Rule activeRule = RulesManager.getRules(context).getActiveRule();

			if(activeRule != null)
				eventInfo = context.getString(R.string.active_rule_is, activeRule.getUserName());
			else
				eventInfo = context.getString(R.string.any_rule_is_active);
			
			// Plain assignment rather than |=, so this resets flags before the light flag may be
			// added; auto-cancel removes the notification when it is tapped.
			flags = Notification.FLAG_AUTO_CANCEL;
			setLatestEventInfo(context, tickerText, eventInfo, contentIntent);
			
			if((Boolean) RulesManager.getPreference(context, "VIBRATE_NOTIFICATIONS", false))
			        vibrate = new long[] { 0, 300 };

			if((Boolean) RulesManager.getPreference(context, "FLASH_LIGHT_NOTIFICATIONS", false)) {
			        ledARGB = Color.GREEN;
			        // Each blink cycle keeps the LED on for 300 ms and off for 1000 ms.
			        ledOnMS = 300;
			        ledOffMS = 1000;
			        flags |= Notification.FLAG_SHOW_LIGHTS;
			}
			
			if((Boolean) RulesManager.getPreference(context, "SOUND_NOTIFICATIONS", false)) {
				String uriString = null;
				// Per-connection sounds each fall back to their own default. A connection value
				// with no case leaves uriString null.
				if((Boolean) RulesManager.getPreference(context, "USE_DIFFERENT_SOUNDS", Defaults.useDifferentSounds)) {
					switch(connection) {
					case CONNECTION_WIFI :
						uriString = (String) RulesManager.getPreference(context, "SELECTED_WIFI_SOUND", Defaults.wifiSoundUri);
						break;
					case CONNECTION_AIRPLANEWIFI :
						uriString = (String) RulesManager.getPreference(context, "SELECTED_AIRPLANEWIFI_SOUND", Defaults.airplaneWifiSoundUri);
						break;
					case CONNECTION_AIRPLANE :
						uriString = (String) RulesManager.getPreference(context, "SELECTED_AIRPLANE_SOUND", Defaults.airplaneSoundUri);
						break;
					case CONNECTION_MOBILE :
						uriString = (String) RulesManager.getPreference(context, "SELECTED_MOBILE_SOUND", Defaults.mobileSoundUri);
						break;
					case CONNECTION_MOBILEWIFI :
						uriString = (String) RulesManager.getPreference(context, "SELECTED_MOBILE_WIFI_SOUND", Defaults.mobileWifiSoundUri);
						break;
					case CONNECTION_NONE :
						uriString = (String) RulesManager.getPreference(context, "SELECTED_NONE_SOUND", Defaults.noneSoundUri);
						break;
					}
				} else {
					uriString = (String) RulesManager.getPreference(context, "SELECTED_SOUND", Defaults.defaultSoundUri);
				}

				// A null string or one equal to the default sound URI adds DEFAULT_SOUND, so the
				// system default plays; any other stored string is parsed and played as a custom
				// sound, e.g. a chosen WIFI sound different from the default.
				if(uriString != null && !uriString.equals(Defaults.defaultSoundUri)) {
				        sound = Uri.parse(uriString);
				} else {
				        defaults |= Notification.DEFAULT_SOUND;
				}
			}
		}
	}

	@Override
	public final int getId() {
		// Id 2 keeps this separate from the automatic-mode notification, so showing one never
		// replaces the other.
		return 2;
	}
}
