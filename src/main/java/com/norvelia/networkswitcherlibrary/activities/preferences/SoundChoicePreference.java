/*
 * A notification sound picker set up entirely in its constructor. It offers a default entry but no
 * silent one, and shows the chosen sound's title as its summary, which SummaryUpdateListener keeps
 * current. getRingtoneTitle maps the system default notification URI to a localized label;
 * otherwise it asks RingtoneManager and returns an empty string when no ringtone resolves.
 */
package com.norvelia.networkswitcherlibrary.activities.preferences;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.provider.Settings;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

public final class SoundChoicePreference extends RingtonePreference {

	public SoundChoicePreference(Context context, int title, String key, Object defaultValue) {

		super(context);

		setTitle(title);
		setKey(key);
		setDefaultValue(defaultValue);
		setShowDefault(true);
		setShowSilent(false);
		setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);

		// The stored value or default must be a non-null String: it is cast here, and
		// getRingtoneTitle calls equals on it.
		setSummary(getRingtoneTitle(context,
				(String) RulesManager.getPreference(context, getKey(), defaultValue)));

		setOnPreferenceChangeListener(new SummaryUpdateListener());
	}

	static String getRingtoneTitle(Context context, String ringtoneUriString) {

		String ringtoneName = "";
		if (ringtoneUriString.equals(Settings.System.DEFAULT_NOTIFICATION_URI.toString())) {
			ringtoneName = context.getString(R.string.default_notification_sound);
		} else {
			Ringtone ring = RingtoneManager.getRingtone(context,
					Uri.parse(ringtoneUriString));
			// An empty summary is shown when the URI cannot be resolved to a ringtone.
			ringtoneName = (ring != null) ? ring.getTitle(context) : "";
		}

		return ringtoneName;
	}
}
