/*
 * Serializable record of a latitude, a longitude and a millisecond timestamp. LocationMonitor
 * writes it to a file and reads it back, so the fixed serialVersionUID must stay the same for
 * saved data to load.
 */
package com.norvelia.networkswitcherlibrary.rules.location;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * Represents a location in space and time.
 * 
 */
public class Location implements Serializable {

	private static final long serialVersionUID = -3478293258280474330L;

	private double latitude;

	private double longitude;

	private long time;

	public final double getLatitude() {
		return this.latitude;
	}

	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	public final double getLongitude() {
		return this.longitude;
	}

	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public final long getTime() {
		return this.time;
	}

	@Override
	public String toString() {
		// The time is rendered in the default time zone and locale, e.g. "[1.5,2.5] Time: "
		// followed by the local date and time.
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		gregorianCalendar.setTimeInMillis(this.time);
		return new StringBuilder("[").append(this.latitude).append(",").append(
				this.longitude).append("] ").append("Time: ").append(
				gregorianCalendar.getTime().toLocaleString()).toString();
	}

}
