/*
 * Exposes the presence table of a local SQLite database through the Android content provider
 * interface, under one authority with a collection path and a single-row id path. onCreate builds
 * the database helper. The delete, insert, query and update methods each open the database through
 * that helper and match the incoming uri against the static matcher to choose the collection or
 * single-row form. Writes then notify observers of the uri, which refreshes the cursors registered
 * in query. Query limits columns through the static projection map. For an unmatched uri, query
 * returns null while the write methods throw.
 */
package com.alvavia.unifi.phone.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class PhoneContentProvider extends ContentProvider {

    private static final String TAG =  PhoneContentProvider.class.getSimpleName();

    /**
     * Base uri for the authority; PresenceContract appends "presence" to it to form the collection
     * uri that matcher code 0 accepts.
     */
    public static final Uri CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority("com.alvavia.unifi.phone.database").build();

    /**
     * Code 0 is the whole presence table and code 1 is "presence/<id>"; any other uri gives
     * NO_MATCH and falls to the default branches.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Maps each exposed column name to itself; once it is set on the query builder, a null
     * projection selects exactly these columns.
     */
    private static HashMap PROJECTION_MAP;

    /**
     * Created in onCreate; every data method dereferences it, so they depend on onCreate having
     * run first.
     */
    private PhoneDatabaseHelper databaseHelper;

    static {
        // 0: all presence rows, 1: a single presence row by id
        URI_MATCHER.addURI("com.alvavia.unifi.phone.database", "presence", 0);
        URI_MATCHER.addURI("com.alvavia.unifi.phone.database", "presence/#", 1);

        PROJECTION_MAP = new HashMap<>();
        PROJECTION_MAP.put("_id", "_id");
        PROJECTION_MAP.put("subscribe_sip_uri", "subscribe_sip_uri");
        PROJECTION_MAP.put("number", "number");
        PROJECTION_MAP.put("contact_id", "contact_id");
        PROJECTION_MAP.put("display_name", "display_name");
        PROJECTION_MAP.put("alias", "alias");
        PROJECTION_MAP.put("pinned", "pinned");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d(TAG, "delete(" + uri + ", ...)");
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case 0:
                count = db.delete("presence", selection, selectionArgs);
                Log.d(TAG, "Deleted " + count + " presencess");
                break;
            case 1:
                // parseId reads the last path segment as a number. For "presence/42" the where
                // becomes "_id = 42", and a caller selection "pinned = ?" gives "_id = 42 AND
                // (pinned = ?)", with selectionArgs still bound to the caller's placeholders.
                String rowId = String.valueOf(ContentUris.parseId(uri));
                count = db.delete("presence",
                        "_id = " + rowId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notification goes to the uri passed in, for both the table-wide and the single-row form,
        // and is sent even when zero rows matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the same directory MIME type for every uri, including single-row and unmatched
        // ones.
        return "vnd.android.cursor.dir/vnd.ubnt.uvp-phone";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Log.d(TAG, "insert(" + uri + ", ...)");
        switch (URI_MATCHER.match(uri)) {
            case 0:
                // SQLiteDatabase.insert returns -1 on failure. A positive id is appended to the
                // request uri, so row 7 yields ".../presence/7", which the matcher reads as code
                // 1.
                long rowId = db.insert("presence", null, values);
                if (rowId > 0) {
                    Uri presenceUri = ContentUris.withAppendedId(uri, rowId);
                    // Observers are notified on the new row's uri rather than the collection uri.
                    getContext().getContentResolver().notifyChange(presenceUri, null);
                    return presenceUri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "onCreate()");
        databaseHelper = new PhoneDatabaseHelper(getContext());
        // The helper opens the database lazily on the first get...Database call, not here.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.d(TAG, "query(" + uri + ", ...)");
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Stays null and is returned as null for an unmatched uri, so callers must handle a null
        // cursor.
        Cursor c = null;
        switch (URI_MATCHER.match(uri)) {
            case 0:
                qb.setTables("presence");
                qb.setProjectionMap(PROJECTION_MAP);
                break;
            case 1:
                qb.setTables("presence");
                qb.setProjectionMap(PROJECTION_MAP);
                // The query builder ANDs this with the caller's selection, so the id restriction
                // always applies.
                qb.appendWhere("_id = " + ContentUris.parseId(uri));
                break;
            default:
                Log.e(TAG, "Illegal Uri for query" + uri.toString());
                return c;
        }
        // The caller's projection, selection, arguments and sort order pass straight through, with
        // no grouping or having clause.
        c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        Log.d(TAG, "Found " + c.getCount() + " presencess");
        // Registers the cursor for change notifications on the requested uri, pairing with the
        // notifyChange calls in the write methods.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        Log.d(TAG, "update(" + uri + ", ...)");
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case 0: {
                count = db.update("presence", values, where, whereArgs);
                break;
            }
            case 1: {
                // Same id-plus-condition combination as in delete: an update through "presence/5"
                // with where "alias IS NULL" touches row 5 only when its alias is null.
                String rowId = String.valueOf(ContentUris.parseId(uri));
                count = db.update("presence", values,
                        "_id = " + rowId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Sent even when no row was updated.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
