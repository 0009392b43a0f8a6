/*
 * Stand-in for the Maps add-on's MapActivity, written from its caller
 * rules/location/ShowMapActivity: a plain Activity that hosts a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/**
	 * Returns whether the activity shows a route; the stand-in draws none either way.
	 */
	protected abstract boolean isRouteDisplayed();

}
