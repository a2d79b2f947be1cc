/*
 * Holds a contact's id, name and starred flag from a Contacts cursor row, where any STARRED value
 * above 0 counts as starred; fromCursor leaves lookupKey null and address empty.
 */
package com.alvavia.unifi.contacts;

import android.database.Cursor;
import android.provider.ContactsContract.Contacts;

public class ContactEntry {
	public long id;
	public String lookupKey;
	public String displayName;
	public boolean starred;
	/** A matched number or SIP address, shown under the name. */
	public String address = "";

	public static final String projection[] = {
		Contacts._ID,
		Contacts.DISPLAY_NAME,
		Contacts.STARRED,
	};

	public static ContactEntry fromCursor(Cursor c) {
		ContactEntry c2 = new ContactEntry();
		c2.id = c.getLong(c.getColumnIndex(Contacts._ID));
		c2.displayName = c.getString(c.getColumnIndex(Contacts.DISPLAY_NAME));
		c2.starred = c.getInt(c.getColumnIndex(Contacts.STARRED)) > 0;
		return c2;
	}
}
