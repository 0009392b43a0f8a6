/*
 * Stand-in for the phone's calendar provider (authority "com.android.calendar"), which
 * Robolectric lacks, written from its caller rules/calendar/CalendarProvider: keeps the rows
 * inserted into content://com.android.calendar/calendars and .../events and answers queries on
 * them.
 */
package com.norvelia.devicestubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CalendarProviderStub extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, displayName TEXT)");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER,"
				+ " title TEXT, dtstart INTEGER, dtend INTEGER, rrule TEXT, allDay INTEGER,"
				+ " eventTimezone TEXT, eventStatus INTEGER, duration TEXT)");
		return true;
	}

	/**
	 * Returns the table a URI names: "calendars" or "events".
	 */
	private static String table(Uri uri) {
		// An item URI such as events/7 throws here; the phone's provider accepts it.
		String table = uri.getLastPathSegment();
		if (!"calendars".equals(table) && !"events".equals(table)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Throws, where the phone's calendar provider would update the matching rows.
		throw new UnsupportedOperationException("Not used by the app");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not used by the app");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

}
