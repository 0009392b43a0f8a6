package com.norvelia.networkswitcherlibrary.rules.time;

public final class TimePeriod {
	private Day day;
	private TimeOfDay start;
	private TimeOfDay end;
	public final void setDay(Day day) {
		this.day = day;
	}
	public final void setStart(TimeOfDay start) {
		this.start = start;
	}
	
	/**
	 * Start is inclusive and end is exclusive. If start equals end, the same-day branch runs and
	 * matches nothing. Example: Monday 22:00 to 06:00 matches Monday 23:00 and Tuesday 05:59, but
	 * not Tuesday 06:00.
	 */
	public final boolean matches(DayTimePoint point) {
		if (!end.isBefore(start)) {
			// same day -- period is entirely within this day
			if (point.getDay() == day) {
				// it's on the right day -- check the time
				if (!point.getTime().isBefore(start) && point.getTime().isBefore(end)) {
					return true;
				}
			}
		} else {
			// period runs past midnight into the next day
			if (point.getDay() == Day.nextDay(day)) {
				if (point.getTime().isBefore(end)) {
					return true;
				}
			}
			if (point.getDay() == day) {
				if (!point.getTime().isBefore(start)) {
					return true;
				}
			}
		}
		return false;
	}
	public final void setEnd(TimeOfDay end) {
		this.end = end;
	}
}
