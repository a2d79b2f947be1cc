/*
 * Holds a contact's id, display name and custom ringtone URI; projection lists exactly the three
 * columns that fromCursor reads by name from the current row.
 */
package com.alvavia.unifi.contacts;

import android.database.Cursor;
import android.provider.ContactsContract.Contacts;

public class AlertInfo {
	public long id;
	public String displayName, ringtoneUri;

	public static final String[] projection = {
		Contacts._ID,
		Contacts.DISPLAY_NAME,
		Contacts.CUSTOM_RINGTONE,
	};

	public static AlertInfo fromCursor(Cursor c) {
		AlertInfo item = new AlertInfo();
		item.id = c.getLong(c.getColumnIndex(Contacts._ID));
		item.displayName = c.getString(c.getColumnIndex(Contacts.DISPLAY_NAME));
		item.ringtoneUri = c.getString(c.getColumnIndex(Contacts.CUSTOM_RINGTONE));
		return item;
	}
}
