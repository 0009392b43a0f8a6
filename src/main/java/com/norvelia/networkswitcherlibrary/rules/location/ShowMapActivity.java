/*
 * Map screen for picking a point. It starts from the point passed in the launching intent, or else
 * from the last known coarse location followed by a live fix. It draws a RadiusOverlay around the
 * chosen point and lets taps move it. MapTouchHandler sets selectedPoint and mapTouched and may
 * clear locationListener, MapLocationListener stops updates after its first fix and posts it
 * through the Handler, and ConfirmClickListener returns selectedPoint as the result. Updates are
 * removed on the first fix, on a touch, or in onDestroy.
 */
package com.norvelia.networkswitcherlibrary.rules.location;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.LocationExtras;

/**
 * Shows a map that allows the user to select a point.
 * 
 */
public class ShowMapActivity extends MapActivity {

	/**
	 * Set once the user has touched the map.
	 */
	protected boolean mapTouched = false;

	/**
	 * Circle radius in meters used by placeMarker. When the intent has extras but no RADIUS, it is
	 * reset to the default.
	 */
	private int radius = Radius.DEFAULT.getRadius();

	private RadiusOverlay overlay;

	protected LocationListener locationListener = null;

	/**
	 * Stored in integer microdegrees. A null value means nothing is chosen, and
	 * ConfirmClickListener then returns a result without coordinates.
	 */
	GeoPoint selectedPoint;

	final void placeMarker(MapView map, GeoPoint point) {

		// At most one overlay is kept, so repeated taps move the circle instead of stacking
		// circles.
		if (overlay != null) {
			// Remove the previous overlay.
			map.getOverlays().remove(overlay);
		}

		// Create a new overlay.
		RadiusOverlay newOverlay = new RadiusOverlay(point, this.radius);

		map.getOverlays().add(newOverlay);
		overlay = newOverlay;
	}

	protected boolean isRouteDisplayed() {

		return false;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.maps);
		this.findViewById(R.id.ok).setOnClickListener(
				new ConfirmClickListener(this));

		MapView mapView = (MapView) this.findViewById(R.id.mapview);

		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(true);
		mapView.getController().setZoom(15);
		((CustomMapView) mapView).setListener(new MapTouchHandler(this, mapView));

		if (this.getIntent().getExtras() != null) {
			Double latitude = (Double) this.getIntent().getExtras().get(
					LocationExtras.LATITUDE);
			Double longitude = (Double) this.getIntent().getExtras().get(
					LocationExtras.LONGITUDE);
			Integer saveRadius = (Integer) this.getIntent().getExtras().get(
					LocationExtras.RADIUS);

			if (latitude != null && longitude != null) {
				// Degrees become truncated microdegrees: 51.5 becomes 51500000.
				this.selectedPoint = new GeoPoint((int) (latitude * 1E6),
						(int) (longitude * 1E6));
			}

			if (saveRadius != null) {
				this.radius = saveRadius;
			} else {
				this.radius = Radius.DEFAULT.getRadius();
			}
		}

		boolean autoUpdate = false;

		// With no point from the launcher, use the last known coarse fix if any, and listen for a
		// fresh one in either case.
		if (this.selectedPoint == null) {
			LocationManager locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);

			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			String bestProvider = locationManager.getBestProvider(criteria,
					true);

			if (bestProvider != null) {
				android.location.Location currentLocation = locationManager
						.getLastKnownLocation(bestProvider);

				if (currentLocation != null) {
					this.selectedPoint = new GeoPoint(
							(int) (currentLocation.getLatitude() * 1E6),
							(int) (currentLocation.getLongitude() * 1E6));
				} else {
					this.selectedPoint = null;
				}
			} else {
				this.selectedPoint = null;
			}

			// Set even when no last location exists, so live updates are still requested below.
			autoUpdate = true;
		}

		if (this.selectedPoint != null) {
			this.placeMarker(mapView, this.selectedPoint);
			mapView.getController().setCenter(this.selectedPoint);
		}

		if (autoUpdate) {
			LocationManager locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			// Created on the UI thread so the listener's posted work runs there.
			Handler handler = new Handler();
			this.locationListener = new MapLocationListener(this, locationManager,
					handler);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);

			String bestProvider = locationManager.getBestProvider(criteria,
					true);

			// With no enabled provider, nothing is requested, and the map stays uncentred until a
			// tap.
			if (bestProvider != null) {
				locationManager.requestLocationUpdates(bestProvider, 0, 0,
						this.locationListener);
			}
		}

		Toast.makeText(this, R.string.select_location_help,
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Updates still requested when the map is left before a fix or a touch stop here.
		if (this.locationListener != null) {
			((LocationManager) this.getSystemService(Context.LOCATION_SERVICE))
					.removeUpdates(this.locationListener);
		}
	}

}
