package com.norvelia.networkswitcherlibrary.rules.location;

import android.widget.TextView;

import com.norvelia.networkswitcher.R;

/**
 * Updates the location text once the address lookup has finished.
 * 
 */
final class LocationTextUpdater implements Runnable {

	/**
	 * Posted through the handler from AddressLookupThread, so the TextView is changed on the
	 * handler's thread rather than on the lookup thread.
	 */
	private AddressLookupThread owner;

	/**
	 * Creates a new LocationTextUpdater.
	 * 
	 * @param creator
	 *            <c>LocationTextUpdater</c>'s creator.
	 */
	LocationTextUpdater(AddressLookupThread creator) {
		// Also runs after a failed lookup, when the text falls back to the coordinates.
		this.owner = creator;
	}
	
	/**
	 * Updates the text displayed in this condition view.
	 */
	@Override
	public final void run() {
		((TextView) this.owner.activity.findViewById(R.id.location_text))
				.setText(this.owner.condition.getDescription());
	}

}
