/*
 * Stand-in for the Maps add-on's Projection, written from its callers in rules/location:
 * converts between a MapView's pixels and GeoPoints around the map's centre at its zoom, in Web
 * Mercator with 256-pixel tiles.
 */
package com.google.android.maps;

import android.graphics.Point;

public final class Projection {

	/** Length of the equator, in meters. */
	private static final double EQUATOR_METERS = 40075016.686;

	/** Web Mercator stops at this latitude, where the map becomes square. */
	private static final double MAX_LATITUDE = 85.05112878;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/** Width and height of the whole world, in pixels, at the map's zoom. */
	private double worldSize() {
		return 256.0 * Math.pow(2, this.mapView.zoom);
	}

	/** World pixel x of a longitude in microdegrees. */
	private double worldX(int longitudeE6) {
		return (longitudeE6 / 1E6 + 180.0) / 360.0 * this.worldSize();
	}

	/** World pixel y of a latitude in microdegrees, from the top of the world. */
	private double worldY(int latitudeE6) {
		double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitudeE6 / 1E6));
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * this.worldSize();
	}

	/**
	 * Returns the view pixel of the point, in out when it is given.
	 */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = this.mapView.center;
		out.x = (int) Math.round(this.worldX(in.getLongitudeE6()) - this.worldX(center.getLongitudeE6())
				+ this.mapView.getWidth() / 2.0);
		out.y = (int) Math.round(this.worldY(in.getLatitudeE6()) - this.worldY(center.getLatitudeE6())
				+ this.mapView.getHeight() / 2.0);
		return out;
	}

	/**
	 * Returns the point under the view pixel (x, y).
	 */
	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = this.mapView.center;
		double size = this.worldSize();
		double worldX = this.worldX(center.getLongitudeE6()) + x - this.mapView.getWidth() / 2.0;
		double worldY = this.worldY(center.getLatitudeE6()) + y - this.mapView.getHeight() / 2.0;
		// Longitudes past the edge of the world wrap round to the other side.
		double longitude = ((worldX / size * 360.0) % 360.0 + 360.0) % 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / size))));
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	/**
	 * Returns how many pixels the distance covers along the equator at the map's zoom.
	 */
	public float metersToEquatorPixels(float meters) {
		return (float) (meters / (EQUATOR_METERS / this.worldSize()));
	}

}
