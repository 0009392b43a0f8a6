package com.norvelia.networkswitcherlibrary.rules.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.LocationExtras;
import com.norvelia.networkswitcherlibrary.rules.model.ACondition;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;
import com.norvelia.networkswitcherlibrary.rules.model.InvalidConditionSettingsException;

/**
 * Acts as the abstraction for a location condition. Used to check whether or
 * not the user is within a given radius of a selected location.
 * 
 */
public class LocationCondition extends ACondition {

	private static final long serialVersionUID = 3861481386567908470L;

	/**
	 * Creates a new location condition.
	 */
	public LocationCondition() {

	}

	/**
	 * Copy constructor.
	 * 
	 * @param original
	 *            the original.
	 */
	private LocationCondition(LocationCondition original) {

		super(original);

	}

	@Override
	public final Condition duplicate() {

		return new LocationCondition(this);

	}

	@Override
	public final void onActivate(Context context) {

		// Activation starts the periodic location check alarm; deactivation cancels that same
		// alarm.
		LocationMonitor.startAlarm(context);

	}

	@Override
	public final void onDeactivate(Context context) {

		LocationMonitor.cancelAlarm(context);

	}

	@Override
	public final int getTitleResId() {

		return R.string.location_description;

	}

	@Override
	public final ConditionSettings createSettings(Context context) {

		return this.getSettings();

	}

	@Override
	public final View createView(Context context) {

		LayoutInflater layoutInflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// Inflated with no parent, so the returned view is not attached to anything yet.
		return layoutInflater.inflate(R.layout.locationrulesettings, null,
				false);

	}

	@Override
	public final void onActivityCreated(Activity activity) {

		((TextView) activity.findViewById(R.id.location_text))
				.setText(this.getDescription());

		((Button) activity.findViewById(R.id.radius_button)).setText(this
				.getRadius().getLabel(activity));
		((Button) activity.findViewById(R.id.radius_button))
				.setOnClickListener(new RadiusDialogClickListener(this,
						activity));

		((Button) activity.findViewById(R.id.select_location))
				.setOnClickListener(new MapLauncherClickListener(this, activity));

	}

	@Override
	public final void onActivityResult(Activity activity, int resultCode,
			Intent data) {

		// A cancelled map, or a result without extras, leaves the stored location unchanged.
		if (resultCode == Activity.RESULT_OK && data != null
				&& data.getExtras() != null) {
			Double latitude = (Double) data.getExtras().get(
					LocationExtras.LATITUDE);
			Double longitude = (Double) data.getExtras().get(
					LocationExtras.LONGITUDE);

			// The map returns no coordinates when no point was chosen; nothing is stored then.
			if (latitude != null && longitude != null) {
				// Coordinates are stored before the lookup starts because the thread reads them
				// back from the settings, and the old point's address is dropped until the lookup
				// finds the new one. The Handler is made here so the text update is posted to this
				// thread.
				this.getSettings().put("LATITUDE", latitude.doubleValue());
				this.getSettings().put("LONGITUDE", longitude.doubleValue());
				this.getSettings().put("DESCRIPTION", null);

				(new AddressLookupThread(activity, this, new Handler())).start();
			}
		}

	}

	@Override
	public final void setEnabled(Context context, boolean enabled) {

		// LocationMonitor decides whether updates must stay on for another enabled rule's location
		// condition.
		LocationMonitor.updateMonitoring(context, this, enabled);

	}

	@Override
	public final int getIconResId() {

		return R.drawable.location_condition;

	}

	@Override
	public final int getHelpResId() {

		return R.string.location_help;

	}

	@Override
	public final int getSummaryResId() {

		return R.string.location;

	}

	@Override
	public final void onStart(Context context) {

		LocationMonitor.requestUpdates(context);

	}

	@Override
	public final void validate(Context context)
			throws InvalidConditionSettingsException {

		// Double.MAX_VALUE marks a coordinate that was never set, so a condition without a chosen
		// point fails validation.
		if (this.getLatitude() == Double.MAX_VALUE
				|| this.getLongitude() == Double.MAX_VALUE) {
			throw new InvalidConditionSettingsException(context
					.getString(R.string.location_not_selected));
		}

	}

	@Override
	public final String getDescription(Context context) {

		StringBuilder builder = new StringBuilder(this.getDescription());
		// The description followed by the radius label in parentheses.
		builder.append(" (").append(this.getRadius().getLabel(context)).append(
				")");

		return builder.toString();

	}

	/**
	 * Returns the latitude property.
	 * 
	 * @return The latitude property.
	 */
	protected final double getLatitude() {

		// Settings may be null or lack the key; Double.MAX_VALUE is then returned as the "not set"
		// marker tested by validate, the map launcher and the address lookup.
		if (this.getSettings() != null
				&& this.getSettings().get("LATITUDE") != null) {
			return ((Double) this.getSettings().get("LATITUDE")).doubleValue();
		}

		return Double.MAX_VALUE;

	}

	/**
	 * Returns the longitude property.
	 * 
	 * @return The longitude property.
	 */
	protected final double getLongitude() {

		if (this.getSettings() != null
				&& this.getSettings().get("LONGITUDE") != null) {
			return ((Double) this.getSettings().get("LONGITUDE")).doubleValue();
		}

		return Double.MAX_VALUE;

	}

	/**
	 * Returns the description property.
	 * 
	 * @return The description property.
	 */
	protected final String getDescription() {

		// Preference order: the address stored by the lookup, then "latitude, longitude", then an
		// empty string when no point is set.
		if (this.getSettings() != null
				&& this.getSettings().get("DESCRIPTION") != null) {
			return (String) this.getSettings().get("DESCRIPTION");
		}

		if ((this.getLatitude() != Double.MAX_VALUE)
				&& (this.getLongitude() != Double.MAX_VALUE)) {
			StringBuilder builder = new StringBuilder();
			builder.append(this.getLatitude()).append(", ").append(
					this.getLongitude());
			return builder.toString();
		}

		return "";

	}

	/**
	 * Returns the radius property.
	 * 
	 * @return The radius property.
	 */
	protected final Radius getRadius() {

		if (this.getSettings() != null
				&& this.getSettings().get("RADIUS") != null) {
			// RADIUS holds the ordinal of a Radius constant, not meters, so reordering the enum
			// changes what stored values mean. An index outside Radius.values() throws.
			Integer radius = (Integer) this.getSettings().get("RADIUS");
			return Radius.values()[radius.intValue()];
		}

		return Radius.DEFAULT;

	}

	/**
	 * Returns whether or not this condition has been met.
	 * 
	 * @param context
	 *            the context.
	 */
	@Override
	public final boolean isMet(Context context) {

		// The monitor's last stored fix is used however old it is; with no fix yet the condition
		// is not met.
		com.norvelia.networkswitcherlibrary.rules.location.Location lastLocation = LocationMonitor
				.getLastLocation(context);

		if (lastLocation != null) {
			float[] results = new float[3];
			// distanceBetween writes the distance in meters to results[0]; the other two slots
			// receive the bearings.
			android.location.Location.distanceBetween(this.getLatitude(), this
					.getLongitude(), lastLocation.getLatitude(), lastLocation
					.getLongitude(), results);

			// The boundary counts as inside: with a 500 m radius, a fix exactly 500.0 m away meets
			// the condition.
			return results[0] <= this.getRadius().getRadius();
		}

		return false;

	}

}
