/*
 * Pairs a day with a time of day as one mutable point, read and written through plain getters and
 * setters.
 */
package com.norvelia.networkswitcherlibrary.rules.time;

public final class DayTimePoint {
	private Day day;
	public final Day getDay() {
		return day;
	}
	public final void setDay(Day day) {
		this.day = day;
	}
	public final void setTime(TimeOfDay time) {
		this.time = time;
	}
	public final TimeOfDay getTime() {
		return time;
	}
	private TimeOfDay time;
}
