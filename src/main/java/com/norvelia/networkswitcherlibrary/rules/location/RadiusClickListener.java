package com.norvelia.networkswitcherlibrary.rules.location;

import android.content.DialogInterface;
import android.widget.Button;

import com.norvelia.networkswitcher.R;

/**
 * Stores the radius chosen in the dialog and updates the label of the radius button.
 */

final class RadiusClickListener implements DialogInterface.OnClickListener {
	private RadiusDialogClickListener host;

	RadiusClickListener(RadiusDialogClickListener host) {
		this.host = host;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// `which` is the index of the clicked item, not a distance in meters.
		host.condition.getSettings().put("RADIUS", Integer.valueOf(which));
		Button radius = (Button) host.activity.findViewById(R.id.radius_button);
		// The label is built from the settings, so it must be formatted after the put above.
		radius.setText(host.condition.getRadius().getLabel(host.activity));
		dialog.dismiss();
	}
}
