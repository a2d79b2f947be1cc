/*
 * Creates and versions the SQLite file behind the presence provider. On first open, onCreate
 * builds the single presence table. A higher version makes onUpgrade drop that table and rebuild
 * it, discarding every stored row.
 */
package com.alvavia.unifi.phone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PhoneDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = PhoneDatabaseHelper.class.getSimpleName();

    PhoneDatabaseHelper(Context context) {
        // File name and schema version 1; raising the version triggers onUpgrade on the next open.
        super(context, "phone.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // subscribe_sip_uri and number are NOT NULL, so an insert missing either fails, and
        // AUTOINCREMENT keeps deleted ids from being reused.
        db.execSQL("CREATE TABLE presence(_id INTEGER PRIMARY KEY AUTOINCREMENT, subscribe_sip_uri TEXT NOT NULL, number TEXT NOT NULL, contact_id INTEGER, display_name TEXT, alias TEXT, pinned INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS presence");
        onCreate(db);
    }
}
