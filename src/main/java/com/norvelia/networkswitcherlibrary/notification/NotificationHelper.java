/*
 * Keeps the two notifications in step with app state: the static methods show or remove the
 * automatic-mode notification, and as a ConnectionListener it posts a connection notification
 * after each connection update unless a preference or the active rule turns it off. Cancelling
 * needs only the shared id, so empty instances are used for it.
 */
package com.norvelia.networkswitcherlibrary.notification;

import android.content.Context;

import com.norvelia.networkswitcherlibrary.connections.Connection;
import com.norvelia.networkswitcherlibrary.connections.ConnectionListener;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

public final class NotificationHelper implements ConnectionListener {

	public static void cancelConnectionNotification(final Context context) {
		// Cancel the notification.
		new ConnectionNotification().cancel(context);
	}

	public static void refreshAutomaticModeNotification(final boolean isAutomaticModeOn, final Context context) {
		updateAutomaticModeNotification(isAutomaticModeOn, context, false);
	}

	public static void updateAutomaticModeNotification(final boolean isAutomaticModeOn, final Context context, final boolean forceUpdate) {
		// forceUpdate bypasses the preference (default true); with the preference off and
		// forceUpdate false, the call does nothing, not even cancelling.
		if(forceUpdate || (Boolean) RulesManager.getPreference(context, "SHOW_AUTOMATIC_MODE_NOTIFICATION", true)) {
			if(isAutomaticModeOn)
				new AutomaticSwitchNotification(context).show(context);
			else {
				// Automatic mode is off: remove both notifications.
				new AutomaticSwitchNotification().cancel(context);
				new ConnectionNotification().cancel(context);
			}
		}
	}

	@Override
	public final void onConnectionChanged(final Context context, final Connection newConnection, final boolean connectionsUpdated) {
		// Nothing happens when connectionsUpdated is false or the SHOW_NOTIFICATION preference is
		// off (default true).
		if(connectionsUpdated && (Boolean) RulesManager.getPreference(context, "SHOW_NOTIFICATION", true)) {
			Rule activeRule = RulesManager.getRules(context).getActiveRule();
			if(activeRule == null || !activeRule.getAdvancedSettings().isOverrideNotification()) {
				ConnectionNotification notification = new ConnectionNotification(context, newConnection);
				notification.show(context);
			} else {
				// The active rule has notifications disabled, so remove the
				// previous notification.
				new ConnectionNotification().cancel(context);
			}
		}
	}
}
