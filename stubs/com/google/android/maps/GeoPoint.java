/*
 * Stand-in for the Maps add-on's GeoPoint, written from its callers in rules/location: a
 * latitude and longitude in microdegrees.
 */
package com.google.android.maps;

public final class GeoPoint {

	private final int latitudeE6;

	private final int longitudeE6;

	/**
	 * Creates a point from degrees times 1E6, e.g. 51500000 for 51.5 degrees.
	 */
	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return this.latitudeE6;
	}

	public int getLongitudeE6() {
		return this.longitudeE6;
	}

}
