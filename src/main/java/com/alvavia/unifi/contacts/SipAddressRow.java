/*
 * Reads a SIP address data row into the PhoneContact fields and keeps the SIP address in number
 * unchanged, unlike PhoneContact.fromCursor, which strips separators. projection2 lists exactly
 * the columns fromCursor2 reads, and sync2 is left null.
 */
package com.alvavia.unifi.contacts;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;

public class SipAddressRow extends PhoneContact {
	public static final String[] projection2 = {
		SipAddress._ID,
		SipAddress.CONTACT_ID,
		SipAddress.DISPLAY_NAME,
		SipAddress.SIP_ADDRESS,
		SipAddress.TYPE,
		SipAddress.LABEL,
	};

	public static SipAddressRow fromCursor2(Cursor c) {
		SipAddressRow item = new SipAddressRow();
		item.id = c.getLong(c.getColumnIndex(SipAddress._ID));
		item.contactId = c.getLong(c.getColumnIndex(SipAddress.CONTACT_ID));
		item.displayName = c.getString(c.getColumnIndex(SipAddress.DISPLAY_NAME));
		item.number = c.getString(c.getColumnIndex(SipAddress.SIP_ADDRESS));
		item.type = c.getInt(c.getColumnIndex(SipAddress.TYPE));
		item.label = c.getString(c.getColumnIndex(SipAddress.LABEL));
		return item;
	}
}
