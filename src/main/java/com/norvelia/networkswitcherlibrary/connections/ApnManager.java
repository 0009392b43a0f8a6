/*
 * Reads APN rows from the telephony carriers provider into a static cache, and turns an APN on or
 * off by rewriting its apn and type columns with a "_DISABLED_" prefix. getApns fills cachedApns
 * and stamps lastQueryTime. reloadApns drops the cache so the next read queries again.
 * setApnEnabled writes through the provider and, when RESTORE_PREFERRED_APN is set, writes the
 * preferred APN again afterwards. The cache and its timestamp are static, so every caller in the
 * process shares them.
 */
package com.norvelia.networkswitcherlibrary.connections;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.norvelia.networkswitcherlibrary.settings.Defaults;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.logging.Logger;

import java.util.HashMap;
import java.util.Map;

public final class ApnManager {
    private static final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
    private static final Uri carriersUri = Uri.parse("content://telephony/carriers");
    /**
     * Maps an APN id string to its ApnEntry. It is null before the first load and after a query
     * that returned no rows.
     */
    private static Map cachedApns;
    /**
     * Wall-clock milliseconds of the last non-empty query. The 600000 ms threshold below equals
     * ten minutes.
     */
    private static long lastQueryTime;

    /**
     * Returns the current APNs keyed by id, re-querying when the cache is empty or older than ten minutes.
     */
    static Map getApns(Context context) {
        // An empty or null cache counts as stale, so an empty result is queried again on every
        // call. For example, a cache loaded at t is reused at t+600000 ms and queried again at
        // t+600001 ms.
        if (cachedApns == null || cachedApns.isEmpty() || System.currentTimeMillis() - lastQueryTime > 600000L) {
            // Only rows whose "current" column is not null are read. The column order _id, apn,
            // type matters because the loop reads them by index 0, 1 and 2.
            Cursor carriersEntries = context.getContentResolver().query(carriersUri, new String[]{"_id", "apn", "type"}, "current is not null", null, null);
            if (carriersEntries.getCount() > 0) {
                carriersEntries.moveToFirst();
                HashMap apns = new HashMap();
                do {
                    String id = carriersEntries.getString(0);
                    String name = carriersEntries.getString(1);
                    String type = carriersEntries.getString(2);

                    apns.put(id, new ApnEntry(id, name, type));
                } while (carriersEntries.moveToNext());

                // The new map replaces the old one whole, so rows deleted from the provider drop
                // out of the cache.
                cachedApns = apns;
                lastQueryTime = System.currentTimeMillis();
            } else {
                Logger.logError("Query to CARRIERS returned empty cursor!!");
                // lastQueryTime is left unchanged here, and callers receive null until a later
                // query returns rows.
                cachedApns = null;
            }

            // The cursor is closed on both the empty and the non-empty path.
            carriersEntries.close();
        }
        return cachedApns;
    }

    /**
     * Enables or disables an APN by removing or adding the "_DISABLED_" prefix on its name and type.
     */
    static void setApnEnabled(Context context, ApnEntry apnEntry, boolean enable, boolean forced) {
        // Unless forced, the KEEP_MMS preference blocks disabling any entry whose isMms() is
        // true. Enabling is never blocked here.
        if (!forced && (Boolean) RulesManager.getPreference(context, "KEEP_MMS", Defaults.keepMms) && apnEntry.isMms() && !enable) {
            return;
        }
        String newApnName;
        String newTypeName;
        String previousApnName = apnEntry.getName();
        String previousTypeName = apnEntry.getType();
        boolean process = false;
        // Only the name's prefix decides the case, and the type is rewritten in step with it.
        // replace strips every occurrence, so "_DISABLED_internet" becomes "internet".
        if (enable && previousApnName.startsWith("_DISABLED_")) {
            newApnName = previousApnName.replace("_DISABLED_", "");
            newTypeName = previousTypeName.replace("_DISABLED_", "");
            process = true;
        } else if (!enable && !previousApnName.startsWith("_DISABLED_")) {
            newApnName = "_DISABLED_" + previousApnName;
            newTypeName = "_DISABLED_" + previousTypeName;
            process = true;
        } else {
            // The entry is already in the requested state, so process stays false and nothing is
            // written.
            newApnName = previousApnName;
            newTypeName = previousTypeName;
        }
        if (process) {
            ContentValues values = new ContentValues();
            // Only the in-memory name is updated. The entry's type keeps its old value until the
            // cache is reloaded.
            apnEntry.setName(newApnName);
            values.put("apn", newApnName);
            values.put("type", newTypeName);
            context.getContentResolver().update(carriersUri, values, "_id" + " = ?", new String[]{apnEntry.getId()});

            if ((Boolean) RulesManager.getPreference(context, "RESTORE_PREFERRED_APN", Defaults.restorePreferredApn)) {
                String preferredApn = getPreferredApnId(context);
                // When the toggled APN is the preferred one, apn_id is first cleared and then
                // written back with the same id, so the preferred setting is applied again to the
                // renamed row.
                if (preferredApn != null && apnEntry.getId().equals(getPreferredApnId(context))) {
                    ContentValues removePrefer = new ContentValues();
                    removePrefer.putNull("apn_id");
                    context.getContentResolver().update(preferApnUri, removePrefer, null, null);

                    ContentValues setPrefer = new ContentValues();
                    setPrefer.put("apn_id", preferredApn);
                    context.getContentResolver().update(preferApnUri, setPrefer, null, null);
                }
            }

        }
    }

    /**
     * A null name counts as enabled.
     */
    static boolean isDisabledName(String name) {
        return name != null && name.startsWith("_DISABLED_");
    }

    static void refreshApns(Context context) {
        reloadApns(context);
    }

    /**
     * Drops the cache and queries at once, so the cache ends either fresh or null.
     */
    static void reloadApns(Context context) {
        cachedApns = null;
        getApns(context);
    }

    /**
     * Returns the _id of the first preferapn row, or null when there is no row or the query
     * throws. Exceptions are logged and not passed on.
     */
    private static String getPreferredApnId(Context context) {
        String resultId = null;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(preferApnUri, new String[]{"_id"}, null, null, null);
            // On an empty cursor, moveToFirst leaves the cursor after the last row, which the
            // isAfterLast check catches.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                resultId = cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultId;
    }
}
