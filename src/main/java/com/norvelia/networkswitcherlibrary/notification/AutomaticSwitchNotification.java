/*
 * Builds the ongoing status-bar notification shown while automatic switching is on: the ticker and
 * title use the same string, and tapping it opens MainActivity. The ongoing and no-clear flags
 * keep it from being cleared by the user, and the fixed id lets a cancel-only instance remove it.
 */
package com.norvelia.networkswitcherlibrary.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.activities.MainActivity;

/**
 * Ongoing notification shown while the automatic switch mode is enabled.
 */
public final class AutomaticSwitchNotification extends BaseNotification {

	protected AutomaticSwitchNotification() {
		// Used only to cancel the notification.
	}
		
	protected AutomaticSwitchNotification(final Context context) {
		super(context.getString(R.string.automatic_switch_mode_enabled), System.currentTimeMillis());
		Intent notificationIntent = new Intent(context, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		setLatestEventInfo(context, context.getString(R.string.automatic_switch_mode_enabled), context.getString(R.string.press_to_open_application), contentIntent);
		flags |= Notification.FLAG_ONGOING_EVENT;
		flags |= Notification.FLAG_NO_CLEAR;
	}

	@Override
	public final int getId() {
		// This id must differ from ConnectionNotification's 2, because NotificationManager keys
		// posted notifications by id.
		return 1;
	}
}
