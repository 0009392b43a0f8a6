/*
 * Reads calendars and events from the Android calendar content provider and turns the rows into
 * CalendarInfo and CalendarEvent objects. Each query picks the old or new provider authority by
 * SDK level, walks the cursor from its first row to its last and then closes it. A null cursor or
 * no rows gives an empty list, or null from findCalendar.
 */
package com.norvelia.networkswitcherlibrary.rules.calendar;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

final class CalendarProvider {
	private static Uri calendarsUriOld = Uri
			.parse("content://calendar/calendars");

	private static Uri calendarsUri = Uri
			.parse("content://com.android.calendar/calendars");

	private static Uri eventsUriOld = Uri.parse("content://calendar/events");

	private static Uri eventsUri = Uri
			.parse("content://com.android.calendar/events");

	// Up to SDK level 7 the calendar provider uses the old authority.
	private static Uri getCalendarsUri() {
		// Build.VERSION.SDK is a string, so it is parsed before the comparison.
		return Integer.parseInt(Build.VERSION.SDK) <= 7 ? calendarsUriOld
				: calendarsUri;
	}

	/**
	 * Returns null when no row matches; if several rows match, the last one wins.
	 */
	protected static CalendarInfo findCalendar(Context context,
			String calendarId) {
		CalendarInfo calendar = null;
		String[] projection = { "_id", "displayName" };
		Cursor calendarCursor = context.getContentResolver().query(
				getCalendarsUri(), projection, "_id = ?",
				new String[] { calendarId }, null);
		if (calendarCursor != null) {
			if (calendarCursor.moveToFirst()) {
				do {
					calendar = new CalendarInfo(calendarCursor.getString(0),
							calendarCursor.getString(1));
				} while (calendarCursor.moveToNext());
			}
			calendarCursor.close();
		}

		return calendar;
	}

	/**
	 * Every calendar, in the provider's order; the list is empty when there are none.
	 */
	protected static List listCalendars(Context context) {
		List calendars = new ArrayList();
		String[] projection = { "_id", "displayName" };
		Cursor calendarCursor = context.getContentResolver().query(
				getCalendarsUri(), projection, null, null, null);
		if (calendarCursor != null) {
			if (calendarCursor.moveToFirst()) {
				do {
					calendars.add(new CalendarInfo(calendarCursor.getString(0),
							calendarCursor.getString(1)));
				} while (calendarCursor.moveToNext());
			}
			calendarCursor.close();
		}

		return calendars;
	}

	/**
	 * A null calendarId passes no selection, so events of every calendar are returned.
	 */
	protected static List listEvents(Context context, String calendarId) {
		List events = new ArrayList();
		// Order matters: the constructor call below reads columns 0 to 8 by position, for example
		// index 7, eventStatus, becomes status.
		String[] projection = { "calendar_id", "title", "dtstart", "dtend",
				"rrule", "allDay", "eventTimezone", "eventStatus", "duration" };
		Cursor eventCursor = context.getContentResolver().query(
				Integer.parseInt(Build.VERSION.SDK) <= 7 ? eventsUriOld
						: eventsUri,
				projection,
				calendarId != null ? "calendar_id = ?" : null,
				calendarId != null ? new String[] { calendarId } : null, null);
		if (eventCursor != null) {
			if (eventCursor.moveToFirst()) {
				do {
					// dtstart and dtend are read as longs; the other columns are read as text.
					events.add(new CalendarEvent(eventCursor.getString(0),
							eventCursor.getString(1), eventCursor.getLong(2),
							eventCursor.getLong(3), eventCursor.getString(4),
							eventCursor.getString(5), eventCursor.getString(6),
							eventCursor.getString(7), eventCursor.getString(8)));
				} while (eventCursor.moveToNext());
			}
			eventCursor.close();
		}

		return events;
	}
}
