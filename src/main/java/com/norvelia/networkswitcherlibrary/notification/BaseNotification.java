/*
 * Base for the app's notifications: each subclass supplies a fixed id, and show and cancel post or
 * remove the notification under that id through the system NotificationManager, so a freshly built
 * empty instance can cancel one posted earlier.
 */
package com.norvelia.networkswitcherlibrary.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.norvelia.networkswitcher.R;

abstract public class BaseNotification extends Notification {

	public BaseNotification() {
	}

	public BaseNotification(CharSequence tickerText, long when) {
		super(R.drawable.statusbar, tickerText, when);
	}

	abstract public int getId();

	final void show(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(getId(), this);
	}

	final void cancel(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(getId());
	}
}
