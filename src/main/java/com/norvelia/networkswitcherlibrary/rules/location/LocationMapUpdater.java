package com.norvelia.networkswitcherlibrary.rules.location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.norvelia.networkswitcher.R;

/**
 * Updates the map with a newly received location.
 */
final class LocationMapUpdater implements Runnable {
	private MapLocationListener host;
	private android.location.Location location;
	
	LocationMapUpdater(MapLocationListener host, android.location.Location location) {
		this.host = host;
		this.location = location;
	}

	/**
	 * Updates the map elements based on the new location, unless the location has been fixed.
	 */
	@Override
	public void run() {
		// A fixed location is one chosen by the user, so incoming fixes must not move the map away
		// from it.
		if (!host.activity.mapTouched) {
			// Degrees become microdegrees, truncated toward zero: 37.4219999 becomes 37421999.
			host.activity.selectedPoint = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
			MapView map = (MapView) host.activity.findViewById(R.id.mapview);
			host.activity.placeMarker(map, host.activity.selectedPoint);
			map.getController().animateTo(host.activity.selectedPoint);
		}
	}

}
