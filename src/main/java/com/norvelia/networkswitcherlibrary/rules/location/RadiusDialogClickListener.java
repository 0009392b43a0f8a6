package com.norvelia.networkswitcherlibrary.rules.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.norvelia.networkswitcher.R;

/**
 * Called when the user clicks the radius button; shows a dialog to choose the
 * radius.
 * 
 */
final class RadiusDialogClickListener implements View.OnClickListener {

	final LocationCondition condition;

	final Activity activity;

	/**
	 * Creates a new RadiusDialogClickListener.
	 * 
	 * @param condition
	 *            the condition.
	 * @param activity
	 *            the activity UI.
	 */
	RadiusDialogClickListener(LocationCondition condition, Activity activity) {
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
		// Labels follow Radius.values() order, so a list index equals the constant's ordinal.
		Radius[] values = Radius.values();
		String[] labels = new String[values.length];

		for (int i = 0; i < labels.length; i++) {
			labels[i] = values[i].getLabel(this.activity);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle(R.string.radius);
		// The current radius is preselected by its ordinal, which matches the list order.
		builder.setSingleChoiceItems(labels, this.condition.getRadius()
				.ordinal(), new RadiusClickListener(this));
		builder.create().show();
	}

}
