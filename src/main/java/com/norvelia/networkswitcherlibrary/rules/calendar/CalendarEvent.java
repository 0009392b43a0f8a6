/*
 * Holds one row of the calendar provider's events table and decides whether that event is running
 * now. An event whose end lies after its start is checked against that span. Otherwise the start
 * time, recurrence rule and duration give the span of the next occurrence from today on. All dates
 * are built in the event's time zone, or in GMT when it has none.
 */
package com.norvelia.networkswitcherlibrary.rules.calendar;

import android.provider.CalendarContract;

import com.google.ical.values.DateValue;
import com.norvelia.logging.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

final class CalendarEvent {
	private String calendarId;

	/**
	 * Epoch milliseconds; an endMillis of 0 or less counts as no end.
	 */
	private long startMillis;

	private long endMillis;

	private String title;

	/**
	 * Rule text without the "RRULE:" prefix; RecurrenceCalculator adds it.
	 */
	private String rrule;

	private boolean allDay;

	private String timeZone;

	private int status;

	private String duration;

	private static boolean isWithin(GregorianCalendar from, GregorianCalendar to,
			GregorianCalendar now) {
		// Inclusive at both ends: Calendar.compareTo returns -1 only for an earlier time, so a now
		// equal to from or to counts as within.
		return (now.compareTo(from) != -1) && (to.compareTo(now) != -1);
	}

	private GregorianCalendar newCalendar() {
		// An unknown zone id makes TimeZone.getTimeZone fall back to GMT.
		return new GregorianCalendar(
				this.timeZone != null ? TimeZone.getTimeZone(this.timeZone)
						: new SimpleTimeZone(0, "Etc/GMT"));
	}

	protected final String getTitle() {
		return this.title;
	}

	public final boolean isActive() {
		boolean inRange = false;
		// Cancelled events are never active.
		if (this.status != CalendarContract.Events.STATUS_CANCELED) {
			GregorianCalendar toDate = null;
			// With no positive end, toDate stays null and the event takes the recurring path.
			if (this.endMillis > 0L) {
				toDate = newCalendar();
				toDate.setTimeInMillis(this.endMillis);
			}
			GregorianCalendar effectiveFromDate = null;
			GregorianCalendar effectiveToDate = null;
			GregorianCalendar now = newCalendar();
			GregorianCalendar fromDate = newCalendar();
			fromDate.setTimeInMillis(this.startMillis);
			// Only an end strictly after the start counts as a single span; an equal or earlier
			// end also falls to the recurring path.
			if ((toDate != null) && (fromDate.compareTo(toDate) == -1)) {
				effectiveFromDate = fromDate;
				effectiveToDate = toDate;
			} else {
				// Recurring event: use the next occurrence from today on.
				DateValue nextOccurrence = RecurrenceCalculator.nextOccurrence(this.startMillis, this.rrule, this.timeZone);
				if (nextOccurrence == null) {
					// No parsable rule or no occurrence from today on means the event is not
					// active.
					return false;
				}
				effectiveFromDate = (GregorianCalendar) fromDate.clone();
				// Keeps the original start's time of day on the occurrence date. Calendar
				// months are 0-based, hence month() - 1.
				effectiveFromDate.set(nextOccurrence.year(),
						nextOccurrence.month() - 1, nextOccurrence.day(),
						fromDate.get(Calendar.HOUR_OF_DAY), fromDate.get(Calendar.MINUTE));
				// With no usable duration, the end equals the start, so only that exact instant
				// would count as active.
				effectiveToDate = (GregorianCalendar) effectiveFromDate.clone();
				// Duration in the form P<amount><unit>, unit D (days) or S (seconds).
				if ((this.duration != null) && (this.duration.startsWith("P"))) {
					// For "P3600S" this gives the digits "3600" and the unit "S", so the end is
					// one hour after the occurrence starts; "P1D" adds one day.
					String onlyDigits = this.duration.substring(1,
							this.duration.length() - 1);
					String multiplier = this.duration.substring(this.duration
							.length() - 1);
					int amount = 0;
					try {
						amount = Integer.parseInt(onlyDigits);
					} catch (NumberFormatException e) {
						Logger.logException(e);
					}
					// A failed parse leaves amount at 0; that, or a unit other than D or S, adds
					// nothing.
					if (amount != 0) {
						if (multiplier.equals("D")) {
							effectiveToDate.add(Calendar.DATE, amount);
						} else if (multiplier.equals("S")) {
							effectiveToDate.add(Calendar.SECOND, amount);
						}
					}
				}
			}
			inRange = isWithin(effectiveFromDate, effectiveToDate, now);
		}
		return inRange;
	}

	@Override
	public final String toString() {
		return new StringBuilder(this.calendarId)
				.append(" - ")
				.append(this.title)
				.append(" (")
				.append(new Date(this.startMillis))
				.append(" - ")
				.append(this.endMillis > 0L ? new Date(this.endMillis) : "")
				.append(") ").append("rrule=").append(this.rrule)
				.append(" allday=").append(this.allDay).append(" timezone=")
				.append(this.timeZone).append(" status=").append(this.status)
				.append(" duration=").append(this.duration).toString();
	}

	protected CalendarEvent(String calendarId, String title, long startMillis,
			long endMillis, String rrule, String allDay, String timeZone, String status, String duration) {
		this.calendarId = calendarId;
		this.title = title;
		this.startMillis = startMillis;
		this.endMillis = endMillis;
		this.rrule = rrule;
		// The allDay column arrives as text; only "1" counts as true.
		this.allDay = ((allDay != null) && (allDay.equals("1")));
		this.timeZone = timeZone;
		// A missing status counts as confirmed.
		this.status = (status != null ? Integer.parseInt(status) : CalendarContract.Events.STATUS_CONFIRMED);
		this.duration = duration;
	}
}
