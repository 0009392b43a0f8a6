package com.norvelia.networkswitcherlibrary.rules.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;

import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.CurrentRules;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.storage.FileStore;

import java.io.Serializable;

/**
 * Responsible for monitoring the user's location. Provides helper methods for
 * getting, updating and setting the user's current location.
 * 
 */
public final class LocationMonitor {

	/**
	 * Cached location.
	 */
	private static Location lastLocation;

	/**
	 * Requests location updates from the network provider.
	 * 
	 * @param context
	 *            the context.
	 */
	protected static synchronized void requestUpdates(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// Network provider only, with five minutes as the minimum interval. Fixes start
		// LocationUpdateService through a pending intent rather than calling a listener.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				TimeIntervals.fiveMinutes, 0, getServicePendingIntent(context));
	}

	/**
	 * Saves the last known location.
	 * 
	 * @param context
	 *            the context.
	 * @param location
	 *            the location.
	 */
	protected static void saveLastLocation(Context context, Location location) {
		// Updates the memory cache and the file; the file lets getLastLocation restore the cache
		// after a process restart.
		lastLocation = location;

		FileStore locationStore = new FileStore("lastlocation.dat");
		locationStore.save(context, location);
	}

	/**
	 * Stops the location updates unless the condition is being disabled while
	 * another enabled rule still has a location condition.
	 * 
	 * @param context
	 *            the context.
	 * @param condition
	 *            the condition.
	 * @param enabled
	 *            whether or not the condition is enabled.
	 */
	protected static synchronized void updateMonitoring(Context context,
			LocationCondition condition, boolean enabled) {
		boolean otherLocationCondition = false;

		// Only a disable needs the rule scan.
		if (!enabled) {
			// Check whether another enabled rule still has a location
			// condition.

			CurrentRules rules = new CurrentRules(RulesManager
					.getRules(context));

			for (Rule rule : rules) {
				if (rule.isEnabled()) {
					for (int j = 0; j < rule.getConditionCount(); j++) {
						Condition rulecondition = rule.getCondition(j);
						// equals skips the condition being disabled; any other location condition
						// in an enabled rule keeps updates running.
						if (!rulecondition.equals(condition)
								&& rulecondition instanceof LocationCondition) {
							otherLocationCondition = true;
						}
					}
				}
			}
		}

		// Runs on every enable, and on a disable when no other enabled rule has a location
		// condition.
		if (!otherLocationCondition || enabled) {
			// Stop the location updates.

			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// Built the same way as in requestUpdates, so the pending intents match and
			// removeUpdates reaches that registration.
			locationManager
					.removeUpdates(getServicePendingIntent(context));
		}
	}

	/**
	 * Returns the last known location.
	 * 
	 * @param context
	 *            the context.
	 * 
	 * @return The last known location.
	 */
	protected static Location getLastLocation(Context context) {
		// The first call after a process start reads the file; the result stays null if nothing
		// was saved.
		if (lastLocation == null) {
			FileStore locationStore = new FileStore("lastlocation.dat");
			Serializable lastLocationFile = locationStore.load(context);

			if (lastLocationFile != null) {
				lastLocation = (Location) lastLocationFile;
			}
		}

		return lastLocation;
	}

	/**
	 * Starts the repeating alarm that periodically triggers a location check.
	 * 
	 * @param context
	 *            the context.
	 */
	protected static void startAlarm(Context context) {
		AlarmManager mgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Wakes the device: the first check is twenty minutes after activation, then every
		// defaultTimeout. Elapsed realtime is unaffected by wall clock changes.
		mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + TimeIntervals.twentyMinutes,
				TimeIntervals.defaultTimeout, getAlarmPendingIntent(context));
	}

	/**
	 * Cancels the location check alarm.
	 * 
	 * @param context
	 *            the context.
	 */
	protected static void cancelAlarm(Context context) {
		AlarmManager mgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Matches the alarm set in startAlarm because the pending intent is built the same way.
		mgr.cancel(getAlarmPendingIntent(context));
	}

	/**
	 * Returns the pending intent used by the Location Manager.
	 * 
	 * @param context
	 *            the context.
	 * 
	 * @return An intent.
	 */
	private static PendingIntent getServicePendingIntent(Context context) {
		// Same request code, target and flag on every call, so registering and removing refer to
		// one matching pending intent.
		return PendingIntent.getService(context, 0, new Intent(context,
				LocationUpdateService.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Returns the pending intent used by the alarm manager.
	 * 
	 * @param context
	 *            the context.
	 * 
	 * @return An intent.
	 */
	private static PendingIntent getAlarmPendingIntent(Context context) {
		return PendingIntent.getBroadcast(context, 0, new Intent(context,
				OnLocationMonitorAlarmFired.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
