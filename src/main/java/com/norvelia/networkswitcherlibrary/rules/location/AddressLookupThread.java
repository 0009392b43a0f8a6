/*
 * Reverse-geocodes the condition's stored point off the UI thread and saves the single returned
 * address as the condition's "DESCRIPTION" setting. It then posts a LocationTextUpdater to the
 * given Handler, so the text view is refreshed on that Handler's thread. The activity and
 * condition fields stay package-visible because that updater reads them.
 */
package com.norvelia.networkswitcherlibrary.rules.location;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import com.norvelia.logging.Logger;

import java.io.IOException;
import java.util.List;

/**
 * Looks up the address of the condition's location and stores it as the
 * condition's description.
 * 
 */
public final class AddressLookupThread extends Thread {

	Activity activity;

	LocationCondition condition;

	private Handler handler;

	/**
	 * Creates a new AddressLookupThread.
	 * 
	 * @param activity
	 *            the activity.
	 * @param condition
	 *            the condition.
	 * @param handler
	 *            the handler.
	 */
	public AddressLookupThread(Activity activity,
			LocationCondition condition, Handler handler) {
		this.activity = activity;
		this.condition = condition;
		this.handler = handler;
	}

	@Override
	public final void run() {

		super.run();

		List<Address> addresses = null;

		// Double.MAX_VALUE is what the condition returns when no coordinate is stored, so no
		// lookup runs until a point is chosen.
		if (this.condition.getLatitude() != Double.MAX_VALUE
				&& this.condition.getLongitude() != Double.MAX_VALUE) {
			Geocoder geocoder = new Geocoder(this.activity);

			try {
				addresses = geocoder.getFromLocation(this.condition
						.getLatitude(), this.condition.getLongitude(), 1);
			} catch (IOException ioe) {
				Logger.logException(ioe);
			}
		}

		if (addresses != null && addresses.size() == 1) {
			Address address = addresses.get(0);

			StringBuilder builder = new StringBuilder();
			// Lines are joined with ", " and none trails: lines A and B (max index 1) give "A, B".
			for (int lines = 0; lines <= address.getMaxAddressLineIndex(); lines++) {
				builder.append(address.getAddressLine(lines));

				if (lines != address.getMaxAddressLineIndex()) {
					builder.append(", ");
				}
			}

			this.condition.getSettings().put("DESCRIPTION",
					builder.toString());
		}

		this.handler.post(new LocationTextUpdater(this));
	}

}
