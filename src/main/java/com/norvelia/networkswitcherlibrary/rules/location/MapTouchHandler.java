package com.norvelia.networkswitcherlibrary.rules.location;

import android.content.Context;
import android.location.LocationManager;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

/**
 * Handles a touch event from the user.
 * 
 */
public final class MapTouchHandler {
	
	/**
	 * Returns the time as a two digit time.
	 * 
	 * @param value
	 *            the two digit value.
	 * 
	 * @return The two digit time.
	 */
	public static String padTwoDigits(int value) {
		// Values below 10 get a leading zero, e.g. 7 gives "07"; larger ones are unchanged, e.g.
		// 123 gives "123".
		String string = "";
		if (value < 10) {
			string = new StringBuilder("0").append(value).toString();
		} else {
			string = Integer.toString(value);
		}
		return string;
	}

	/**
	 * Returns the time as a two digit time.
	 * 
	 * @param hour
	 *            the two digit hour.
	 * @param minute
	 *            the two digit minute.
	 * 
	 * @return The two digit time.
	 */
	public static String formatTime(int hour, int minute) {
		// For example, 9 and 5 give "09:05".
		return new StringBuilder(padTwoDigits(hour)).append(":").append(
				padTwoDigits(minute)).toString();
	}

	private ShowMapActivity activity;

	private MapView mapView;

	private int pressCount;

	public MapTouchHandler() {
	}
	
	/**
	 * Creates a new MapTouchHandler.
	 * 
	 * @param activity
	 *            the activity UI.
	 * @param mapView
	 *            the map.
	 */
	MapTouchHandler(ShowMapActivity activity, MapView mapView) {
		this.activity = activity;
		this.mapView = mapView;
		// Starts at the limit, so an ACTION_UP that is the very first event is not a tap.
		this.pressCount = Integer.MAX_VALUE;
	}

	/**
	 * Fired when the user touches the map.
	 * 
	 * @param ev
	 *            the motion event.
	 */
	public final void handleTouch(MotionEvent ev) {
		// Any touch, a pan included, stops the automatic location updates; clearing the field
		// means this runs only once.
		activity.mapTouched = true;

		if (activity.locationListener != null) {
			LocationManager locationManager = (LocationManager) activity
					.getSystemService(Context.LOCATION_SERVICE);
			locationManager.removeUpdates(activity.locationListener);
			activity.locationListener = null;
		}

		// A tap is ACTION_DOWN, at most four other events, then ACTION_UP; five or more in between
		// count as a drag and place no marker.
		if ((ev.getAction() == MotionEvent.ACTION_UP)) {
			if (this.pressCount < 5) {
				// View pixel coordinates converted with the current projection, so the point
				// depends on the current pan and zoom.
				int baseLineX = (int) ev.getX();
				int baseLineY = (int) ev.getY();
				Projection projection = this.mapView.getProjection();

				GeoPoint pt = projection.fromPixels(baseLineX, baseLineY);

				this.activity.placeMarker(this.mapView, pt);

				this.activity.selectedPoint = pt;
			} else {
				this.pressCount = Integer.MAX_VALUE;
			}
		}

		// The counter changes after the ACTION_UP check, so the ACTION_UP itself is not counted
		// toward its own tap.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			this.pressCount = 0;
		} else {
			this.pressCount++;
		}
	}

}
