package com.alvavia.unifi.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.util.Log;

/** An entry in the Phone table correlated to our app.
 * The field is the data rowId.
 */
public class ContactPhoneLink {
	public long id;

	static final String[] projection = {
		Data._ID,
	};

	public ContactPhoneLink(long id) {
		this.id = id;
	}

	/**
	 * Queries the phone data rows of one raw contact and passes each link to res.put with its row
	 * id. A null cursor returns res unfilled, and the cursor is always closed.
	 */
	public static android.support.v4.util.LongSparseArray queryPhonesByRawContact(ContentResolver cr, long rawContactId) {
		android.support.v4.util.LongSparseArray res = new android.support.v4.util.LongSparseArray();
		String[] args = { String.valueOf(rawContactId), Phone.CONTENT_ITEM_TYPE };
		Cursor c = cr.query(Data.CONTENT_URI, projection, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", args, null);
		if (null != c) {
			try {
				while (c.moveToNext()) {
					ContactPhoneLink c2 = fromCursor(c);
					res.put(c2.id, c2);
				}
			} finally {
				c.close();
			}
		}
		return res;
	}

	/**
	 * DATA1 holds the number for the phone MIME type, so the number must match exactly as stored.
	 * Returns the first match, or null if there is none.
	 */
	public static ContactPhoneLink findPhone(ContentResolver cr, long rawContactId, String number) {
		ContactPhoneLink res = null;
		String[] args = { String.valueOf(rawContactId), Phone.CONTENT_ITEM_TYPE, number };
		Cursor c = cr.query(Data.CONTENT_URI, projection, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=? AND " + Data.DATA1 + "=?", args, null);
		if (null != c) {
			try {
				if (c.moveToNext()) {
					res = fromCursor(c);
				}
			} finally {
				c.close();
			}
		}
		return res;
	}

	public static ContactPhoneLink fromCursor(Cursor c) {
		ContactPhoneLink res = null;
		if (null != c) {
			long id = c.getLong(c.getColumnIndex(Data._ID));
			res = new ContactPhoneLink(id);
		}
		return res;
	}

	/**
	 * Any failure, including parsing the returned uri, is logged and yields null.
	 */
	public static ContactPhoneLink insertPhone(ContentResolver cr, long rawContactId, String number) {
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, rawContactId);
		v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		v.put(Data.DATA1, number);
		// DATA2 holds the phone type, so the number is stored as a work phone.
		v.put(Data.DATA2, Phone.TYPE_WORK);
		ContactPhoneLink res = null;
		try {
			Uri uri = cr.insert(Data.CONTENT_URI, v);
			long id = ContentUris.parseId(uri);
			res = new ContactPhoneLink(id);
		} catch(Exception e) {
			Log.d("UPhone", "create() fail: " + e);
		}
		return res;
	}

	public static boolean deletePhone(ContentResolver cr, long id) {
		// delete() with this extra has effect of immediate delete rather than mark-deleted.
		Uri deleteUri = Data.CONTENT_URI.buildUpon()
			.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
			.build();
		String where = Data._ID + "=" + id;
		int num = cr.delete(deleteUri, where, null);
		// Returns true when at least one row was removed.
		return num > 0;
	}
}
