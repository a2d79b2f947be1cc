package com.alvavia.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stands in for the phone's system Contacts provider (authority com.android.contacts) and CallLog
 * provider (authority call_log), which are part of Android, not of this app. One SQLite database
 * answers the URIs, columns and selections that the app sends: contacts (by id, their photo, the
 * name/number filter), phone lookup, raw contacts, data rows (names, phones, SIP addresses, photos)
 * and calls. Each raw contact is its own contact, named by its name data row. Register it for both
 * authorities; nothing declares it in the manifest.
 */
public class SystemContactsProvider extends ContentProvider {
    static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static final String CONTACTS = "com.android.contacts";

    static {
        MATCHER.addURI(CONTACTS, "contacts", 0);
        MATCHER.addURI(CONTACTS, "contacts/#", 1);
        MATCHER.addURI(CONTACTS, "contacts/#/photo", 2);
        MATCHER.addURI(CONTACTS, "contacts/filter/*", 3);
        MATCHER.addURI(CONTACTS, "phone_lookup/*", 4);
        MATCHER.addURI(CONTACTS, "raw_contacts", 5);
        MATCHER.addURI(CONTACTS, "data", 6);
        MATCHER.addURI("call_log", "calls", 7);
    }

    // By route: what queries read, and what writes change.
    static final String[] READ = {"contacts", "contacts", "data", "filtered", "contacts", "raw_view", "data_view", "calls"};
    static final String[] WRITE = {"raw_contacts", "raw_contacts", null, null, null, "raw_contacts", "data", "calls"};

    static final String[] SCHEMA = {
        "CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT,"
            + " sourceid TEXT, sync4 TEXT, deleted INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, custom_ringtone TEXT)",
        "CREATE TABLE data(_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT,"
            + " data2 TEXT, data3 TEXT, data15 BLOB, is_super_primary INTEGER, data_sync1 TEXT, data_sync2 TEXT)",
        "CREATE VIEW raw_view AS SELECT r.*, (SELECT data1 FROM data WHERE raw_contact_id = r._id"
            + " AND mimetype = 'vnd.android.cursor.item/name') AS display_name FROM raw_contacts r",
        "CREATE VIEW contacts AS SELECT _id, display_name, starred, custom_ringtone FROM raw_view WHERE deleted = 0",
        "CREATE VIEW data_view AS SELECT data.*, raw_contact_id AS contact_id, display_name, custom_ringtone"
            + " FROM data JOIN contacts ON contacts._id = raw_contact_id",
        "CREATE TABLE calls(_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER,"
            + " type INTEGER, new INTEGER, is_read INTEGER, name TEXT, numberlabel TEXT, voicemail_uri TEXT)",
    };

    SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "system_contacts.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    static int route(Uri uri) {
        int route = MATCHER.match(uri);
        if (route < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return route;
    }

    static String[] join(String[] first, String[] then) {
        return then == null ? first : DatabaseUtils.appendSelectionArgs(first, then);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        int route = route(uri);
        String table = READ[route];
        String where = null;
        String[] whereArgs = {};
        switch (route) {
            case 1:
                where = "_id=?";
                whereArgs = new String[] {uri.getLastPathSegment()};
                break;
            case 2:
                where = "raw_contact_id=? AND mimetype=?";
                whereArgs = new String[] {uri.getPathSegments().get(1), "vnd.android.cursor.item/photo"};
                break;
            case 3:
                // a name match, or a number or SIP address match that becomes the snippet
                String like = "%" + uri.getLastPathSegment() + "%";
                table = "(SELECT *, (SELECT data1 FROM data WHERE raw_contact_id = contacts._id AND mimetype IN (?, ?)"
                    + " AND data1 LIKE ?) AS snippet FROM contacts)";
                where = "display_name LIKE ? OR snippet IS NOT NULL";
                whereArgs = new String[] {"vnd.android.cursor.item/phone_v2", "vnd.android.cursor.item/sip_address", like, like};
                break;
            case 4:
                where = "_id IN (SELECT raw_contact_id FROM data WHERE mimetype=? AND data1=?)";
                whereArgs = new String[] {"vnd.android.cursor.item/phone_v2", uri.getLastPathSegment()};
                break;
        }
        Cursor c = helper.getReadableDatabase().query(table, projection, DatabaseUtils.concatenateWhere(where, selection),
                join(whereArgs, args), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(WRITE[route(uri)], null, values);
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int route = route(uri);
        String[] id = route == 1 ? new String[] {uri.getLastPathSegment()} : new String[0];
        int count = helper.getWritableDatabase().update(WRITE[route], values,
                DatabaseUtils.concatenateWhere(route == 1 ? "_id=?" : null, selection), join(id, args));
        changed(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // For contacts/# this ignores the id and deletes every raw contact the selection matches,
        // while Android deletes only that contact. Rows are also removed outright, while Android
        // only flags raw contacts deleted when the caller is not a sync adapter.
        int count = helper.getWritableDatabase().delete(WRITE[route(uri)], selection, args);
        changed(uri);
        return count;
    }

    /**
     * Announces a write. Android's Contacts provider announces on its authority, which reaches the
     * observers of every URI under it; Robolectric's resolver reaches only the observers of the URI
     * announced and of those above it, so a contacts write is announced on the contacts URI, where
     * the app observes it. A CallLog write is announced on its own URI.
     */
    void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(CONTACTS.equals(uri.getAuthority())
                ? ContactsContract.Contacts.CONTENT_URI : uri, null);
    }

    @Override
    public String getType(Uri uri) {
        // Android's Contacts and CallLog providers return a MIME type for each URI; this stub
        // returns null for all of them.
        return null;
    }
}
