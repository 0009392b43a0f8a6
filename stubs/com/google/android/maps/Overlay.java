/*
 * Stand-in for the Maps add-on's Overlay, written from its caller rules/location/RadiusOverlay:
 * something drawn over a MapView.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	/**
	 * Draws the overlay; called by the MapView on each of its draws, with shadow false.
	 */
	public abstract void draw(Canvas canvas, MapView mapView, boolean shadow);

}
