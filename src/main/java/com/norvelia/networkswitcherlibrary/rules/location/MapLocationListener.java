package com.norvelia.networkswitcherlibrary.rules.location;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/**
 * Listens for user location changes.
 *
 */
final class MapLocationListener implements LocationListener {
	
	private LocationManager locationManager;
	private Handler handler;
	final ShowMapActivity activity;

	/**
	 * Creates a new MapLocationListener.
	 * 
	 * @param creator
	 *            MapLocationListener's creator.
	 * @param locationManager
	 *            the location manager.
	 * @param handler
	 *            the handler.
	 */
	MapLocationListener(ShowMapActivity creator, LocationManager locationManager,
			Handler handler) {
		this.activity = creator;
		this.locationManager = locationManager;
		this.handler = handler;
	}

	/**
	 * Fired each time the location changes.
	 * 
	 * @param location
	 *            the new location.
	 */
	@Override
	public final void onLocationChanged(android.location.Location location) {
		// One-shot: updates stop at the first fix, before the map update is queued, so no further
		// fixes follow it.
		this.locationManager.removeUpdates(this);

		// The map is not changed here; the work is posted to the activity's handler.
		this.handler.post(new LocationMapUpdater(this, location));
	}

	@Override
	public final void onProviderDisabled(String provider) {
		// Do nothing
	}

	@Override
	public final void onProviderEnabled(String provider) {
		// Do nothing
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		// Do nothing
	}

}
