/*
 * Holds an hour and a minute and orders two times within one day.
 */
package com.norvelia.networkswitcherlibrary.rules.time;

public final class TimeOfDay {
	public final void setHour(int hour) {
		this.hour = hour;
	}
	
	private int hour;
	private int minute;
	
	/**
	 * Hours decide first and minutes only break ties; equal times such as 9:30 and 9:30 give
	 * false.
	 */
	public final boolean isBefore(TimeOfDay other) {
		return hour < other.hour || 
				(hour == other.hour && minute < other.minute);
	}
	public final void setMinute(int minute) {
		this.minute = minute;
	}
}
