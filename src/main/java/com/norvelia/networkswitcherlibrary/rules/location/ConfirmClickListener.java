package com.norvelia.networkswitcherlibrary.rules.location;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvelia.networkswitcherlibrary.LocationExtras;

/**
 * Called when the user clicks the confirm button.
 * 
 */
final class ConfirmClickListener implements View.OnClickListener {

	private ShowMapActivity activity;

	/**
	 * Creates a new ConfirmClickListener.
	 * 
	 * @param activity
	 *            the activity UI.
	 */
	ConfirmClickListener(ShowMapActivity activity) {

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
		Intent result = new Intent();
		// With no point chosen the result is still RESULT_OK but has no coordinates, so the
		// condition keeps its previous location.
		if (this.activity.selectedPoint != null) {
			// Microdegrees back to degrees, e.g. 51500000 / 1E6 = 51.5. The radius is not
			// returned.
			result.putExtra(LocationExtras.LATITUDE, this.activity
					.selectedPoint.getLatitudeE6()
					/ 1E6);
			result.putExtra(LocationExtras.LONGITUDE, this.activity
					.selectedPoint.getLongitudeE6()
					/ 1E6);
		}
		this.activity.setResult(Activity.RESULT_OK, result);
		this.activity.finish();
	}
}
