/*
 * Defines intent extra keys for a location action, each formed by appending a suffix to this
 * package's name, so LATITUDE is com.norvelia.networkswitcherlibrary.latitude.
 */
package com.norvelia.networkswitcherlibrary;

public interface LocationExtras {
	String ACTION    = LocationExtras.class.getPackage().getName() + ".action";
	String LATITUDE  = latitudeKey();
	String LONGITUDE = LocationExtras.class.getPackage().getName() + ".longitude";
	String RADIUS    = LocationExtras.class.getPackage().getName() + ".radius";
	
	private static String latitudeKey() {
		// The location id key is built here but never kept.
		new StringBuilder(LocationExtras.class.getPackage().getName()).append(".locationid").toString();
		return LocationExtras.class.getPackage().getName() + ".latitude";
	}
}
