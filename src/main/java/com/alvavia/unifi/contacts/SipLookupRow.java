/*
 * Reads a SIP address data row into AlertInfo fields, storing CONTACT_ID instead of the row's own
 * id, so id holds the owning contact's id and ringtoneUri that contact's custom ringtone.
 */
package com.alvavia.unifi.contacts;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;

public class SipLookupRow extends AlertInfo {
	public static final String[] projection3 = {
		SipAddress.CONTACT_ID,
		SipAddress.DISPLAY_NAME,
		SipAddress.CUSTOM_RINGTONE,
	};

	public static SipLookupRow fromCursor3(Cursor c) {
		SipLookupRow item = new SipLookupRow();
		item.id = c.getLong(c.getColumnIndex(SipAddress.CONTACT_ID));
		item.displayName = c.getString(c.getColumnIndex(SipAddress.DISPLAY_NAME));
		item.ringtoneUri = c.getString(c.getColumnIndex(SipAddress.CUSTOM_RINGTONE));
		return item;
	}
}
