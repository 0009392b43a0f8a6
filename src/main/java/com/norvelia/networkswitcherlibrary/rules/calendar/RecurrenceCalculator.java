/*
 * Finds the next date on which a recurring calendar event occurs, using the com.google.ical
 * recurrence iterator. The event start is reduced to a calendar date, the rule text gets an
 * "RRULE:" prefix, and the iterator is advanced to today's date.
 */
package com.norvelia.networkswitcherlibrary.rules.calendar;

import com.google.ical.iter.RecurrenceIterator;
import com.google.ical.iter.RecurrenceIteratorFactory;
import com.google.ical.values.DateValue;
import com.google.ical.values.DateValueImpl;
import com.google.ical.values.RRule;
import com.norvelia.logging.Logger;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

final class RecurrenceCalculator {
    private static RecurrenceIterator buildRecurrence(DateValue start, String rrule, String timeZone) {
        RecurrenceIterator recurrence = null;

        try {
            // A rule that fails to parse is logged and gives null. The GMT fallback matches the
            // one in CalendarEvent.
            recurrence = RecurrenceIteratorFactory.createRecurrenceIterator(new RRule(
                    "RRULE:" + rrule), start, 
                    timeZone != null ? TimeZone.getTimeZone(timeZone) : new SimpleTimeZone(0, "Etc/GMT"));
        } catch (ParseException e) {
            Logger.logException(e);
        }

        return recurrence;
    }

    /**
     * Uses the device's default time zone, not the event's zone. Calendar months are 0-based and
     * DateValue months are 1-based; for example, March gives MONTH 2, which is stored as 3.
     */
    private static DateValue toDateValue(long millis) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(millis);
        DateValue date = new DateValueImpl(
                calendar.get(Calendar.YEAR), 
                calendar.get(Calendar.MONTH) + 1, 
                calendar.get(Calendar.DAY_OF_MONTH));

        return date;
    }

    // Returns the first occurrence on or after today, or null if there is none.
    static DateValue nextOccurrence(long millis, String rrule, String timeZone) {
        RecurrenceIterator recurrence = buildRecurrence(
                toDateValue(millis),
                rrule, 
                timeZone);
        if (recurrence != null) {
            DateValue nowDate = toDateValue(System.currentTimeMillis());
            // Skips occurrence dates before today. Because only dates are compared, an occurrence
            // earlier today is still returned.
            recurrence.advanceTo(nowDate);
            // For example, a weekly Monday rule checked on a Wednesday yields next Monday, so
            // isActive finds now before it and reports the event as not active.
            return recurrence.hasNext() ? recurrence.next() : null;
        }

        return null;
    }
}
