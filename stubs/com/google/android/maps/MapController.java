/*
 * Stand-in for the Maps add-on's MapController, written from its callers in rules/location:
 * sets the centre and zoom of a MapView.
 */
package com.google.android.maps;

public final class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Sets the zoom level; at level z the world is 256 * 2^z pixels wide.
	 */
	public void setZoom(int zoom) {
		// Stores any zoom unclamped; the add-on clamps it to supported levels.
		this.mapView.zoom = zoom;
		this.mapView.invalidate();
	}

	public void setCenter(GeoPoint point) {
		this.mapView.center = point;
		this.mapView.invalidate();
	}

	/**
	 * Centres the map on the point at once; the stand-in does not animate.
	 */
	public void animateTo(GeoPoint point) {
		this.setCenter(point);
	}

}
