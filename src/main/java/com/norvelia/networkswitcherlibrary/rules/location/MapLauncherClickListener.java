package com.norvelia.networkswitcherlibrary.rules.location;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvelia.networkswitcherlibrary.LocationExtras;

/**
 * Called when the user clicks on the select location button.
 * 
 */
final class MapLauncherClickListener implements View.OnClickListener {

	private LocationCondition condition;

	private Activity activity;

	/**
	 * Creates a new MapLauncherClickListener.
	 * 
	 * @param condition
	 *            the location condition.
	 * @param activity
	 *            the activity UI.
	 */
	MapLauncherClickListener(LocationCondition condition, Activity activity) {
		this.condition = condition;
		this.activity = activity;
	}

	/**
	 * Called when the button is clicked.
	 * 
	 * @param v
	 *            the view.
	 */
	@Override
	public final void onClick(View v) {
		// Launch the map.

		Intent mapIntent = new Intent(this.activity, ShowMapActivity.class);

		// Only a set point is passed on; otherwise the map starts from the device's last known
		// location.
		if (this.condition.getLatitude() != Double.MAX_VALUE
				&& this.condition.getLongitude() != Double.MAX_VALUE) {
			mapIntent.putExtra(LocationExtras.LATITUDE, this.condition
					.getLatitude());
			mapIntent.putExtra(LocationExtras.LONGITUDE, this.condition
					.getLongitude());
			// The radius is passed in meters, and only together with a point; without it the map
			// uses the default.
			mapIntent.putExtra(LocationExtras.RADIUS, this.condition.getRadius().getRadius());
		}

		// Request code 0; the result carries the chosen coordinates.
		this.activity.startActivityForResult(mapIntent, 0);
	}
}
