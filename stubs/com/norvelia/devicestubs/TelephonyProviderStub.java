/*
 * Stand-in for the phone's telephony provider (authority "telephony"), which Robolectric lacks,
 * written from its caller connections/ApnManager: keeps the APN rows inserted into
 * content://telephony/carriers and the preferred APN set through carriers/preferapn.
 */
package com.norvelia.devicestubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class TelephonyProviderStub extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Only these columns exist, so values with others like name fail to insert here; the
        // phone's table has them.
        db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, apn TEXT, type TEXT, current INTEGER)");
        db.execSQL("CREATE TABLE preferapn (apn_id INTEGER)");
        return true;
    }

    private static boolean isPreferApn(Uri uri) {
        return "preferapn".equals(uri.getLastPathSegment());
    }

    /**
     * On carriers/preferapn, answers the preferred APN's row, so its id comes back in _id.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isPreferApn(uri)) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id IN (SELECT apn_id FROM preferapn)");
        }
        return db.query("carriers", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Adds an APN row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Unlike here, the phone's provider requires WRITE_APN_SETTINGS for writes.
        return ContentUris.withAppendedId(uri, db.insert("carriers", null, values));
    }

    /**
     * On carriers/preferapn, sets the preferred APN to apn_id, or clears it when apn_id is null.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (isPreferApn(uri)) {
            db.delete("preferapn", null, null);
            if (values.getAsLong("apn_id") != null) {
                db.insert("preferapn", null, values);
            }
            return 1;
        }
        return db.update("carriers", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The phone's provider deletes matching rows instead.
        throw new UnsupportedOperationException("APNs are never deleted");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
