package com.norvelia.networkswitcherlibrary.rules.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Gets called by the location manager whenever the user's location changes.
 * 
 */
public class LocationUpdateService extends Service {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {

		// Start-only service; binding is not supported.
		return null;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);

		// Intents without a "location" extra store nothing, but the service still stops.
		if (intent.getExtras().containsKey("location")) {
			// Extract the values that we need.
			android.location.Location currentLocation = (android.location.Location) intent
					.getExtras().get("location");
			com.norvelia.networkswitcherlibrary.rules.location.Location location = new com.norvelia.networkswitcherlibrary.rules.location.Location();
			location.setLatitude(currentLocation.getLatitude());
			location.setLongitude(currentLocation.getLongitude());
			location.setTime(currentLocation.getTime());

			// Check if this is a new location.
			boolean newLocation = true;
			com.norvelia.networkswitcherlibrary.rules.location.Location lastLocation = LocationMonitor
					.getLastLocation(this);

			if (lastLocation != null) {
				// Exact equality: a repeat of the same coordinates is not saved, so the stored
				// time stays that of the first fix at this point.
				if ((lastLocation.getLatitude() == location.getLatitude())
						&& (lastLocation.getLongitude() == location
								.getLongitude())) {
					newLocation = false;
				}
			}

			if (newLocation) {
				LocationMonitor.saveLastLocation(this, location);
			}
		}

		// Stops after every intent; the location manager starts it again for the next fix.
		this.stopSelf();

	}

}
