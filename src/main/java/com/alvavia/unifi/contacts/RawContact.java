/*
 * Manages raw contacts that belong to one fixed sync account, given by account type and name, in
 * the Android contacts provider. Each raw contact keeps an external source id in SOURCE_ID and a
 * photo URL in SYNC4, while its name and photo live in separate data rows. create2 inserts the raw
 * contact and its data rows in one batch, findBySourceId and queryAll read rows back through
 * fromCursor, and the set methods update or add single rows.
 */
package com.alvavia.unifi.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class RawContact {
	/**
	 * Holds the columns fromCursor reads, used by findBySourceId; queryAll passes a null
	 * projection instead, which returns these columns among all others.
	 */
	static final String[] projection = {
		RawContacts._ID,
		RawContacts.DISPLAY_NAME_PRIMARY,
		RawContacts.SYNC4,
	};

	public long id;
	public String displayName, photoUrl;

	public RawContact(long rawContactId) {
		this.id = rawContactId;
	}

	/**
	 * Loads every non-deleted raw contact of this account with all columns (null projection),
	 * passing each to res.put with its id. The cursor is always closed.
	 */
	public static android.support.v4.util.LongSparseArray queryAll(ContentResolver cr) {
		android.support.v4.util.LongSparseArray res = new android.support.v4.util.LongSparseArray();
		// Account type and account name, in the order of the two placeholders; rows marked DELETED
		// are left out.
		String[] args = { "com.alvavia.unifiphone.datasync", "UniFi" };
		Cursor c = cr.query(RawContacts.CONTENT_URI, null, RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.DELETED + "=0", args, null);
		if (null != c) {
			try {
				while (c.moveToNext()) {
					RawContact c2 = RawContact.fromCursor(c);
					res.put(c2.id, c2);
				}
			} finally {
				c.close();
			}
		}
		return res;
	}

	/**
	 * Returns null after logging if the batch throws; the photo row is added only when photoBitmap
	 * is not null.
	 */
	public static RawContact create2(ContentResolver cr, String uri, String cidName, String photoUrl, Bitmap photoBitmap) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		RawContact res = null;

		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, "com.alvavia.unifiphone.datasync")
				.withValue(RawContacts.ACCOUNT_NAME, "UniFi")
				.withValue(RawContacts.SOURCE_ID, uri)
				.withValue(RawContacts.SYNC4, photoUrl)
				.build());

		// Back reference 0 fills RAW_CONTACT_ID with the id from the first operation's result,
		// linking this row to the raw contact inserted in the same batch, so that insert must stay
		// first in ops.
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, cidName)
				.build());

		// The JPEG photo row is marked super primary, making it the default photo of the aggregate
		// contact.
		if (null != photoBitmap) {
			byte[] photo = RawContact.toJpeg(photoBitmap);
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
					.withValue(Photo.PHOTO, photo)
					.withValue(Data.IS_SUPER_PRIMARY, 1)
					.build());
		}

		try {
			ContentProviderResult[] resa = cr.applyBatch(ContactsContract.AUTHORITY, ops);
			// resa[0] is the raw contact insert; parseId takes the new raw contact id from the end
			// of its URI.
			Uri uri2 = resa[0].uri;
			long id = ContentUris.parseId(uri2);
			res = new RawContact(id);
		} catch(Exception e) {
			Log.d("URawContact", "create() fail: " + e);
		}
		return res;
	}

	/**
	 * The cursor must contain _ID, DISPLAY_NAME_PRIMARY and SYNC4; a null cursor yields null.
	 */
	public static RawContact fromCursor(Cursor c) {
		RawContact res = null;
		if (null != c) {
			long id = c.getLong(c.getColumnIndex(RawContacts._ID));
			res = new RawContact(id);
			res.displayName = c.getString(c.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY));
			res.photoUrl = c.getString(c.getColumnIndex(RawContacts.SYNC4));
		}
		return res;
	}

	/**
	 * Takes the first matching live row of this account, or returns null when none matches or the
	 * query returns null.
	 */
	public static RawContact findBySourceId(ContentResolver cr, String sourceId) {
		String[] args = { "com.alvavia.unifiphone.datasync", "UniFi", sourceId };
		RawContact res = null;
		Cursor c = cr.query(RawContacts.CONTENT_URI, projection, RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.SOURCE_ID + "=? AND " + RawContacts.DELETED + "=0", args, null);
		if (null != c) {
			try {
				if (c.moveToNext()) {
					res = RawContact.fromCursor(c);
				}
			} finally {
				c.close();
			}
		}
		return res;
	}

	public static boolean delete(ContentResolver cr, long rawContactId) {
		// delete() with this extra has effect of immediate delete rather than mark-deleted.
		Uri deleteUri = RawContacts.CONTENT_URI.buildUpon()
			.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
			.build();
		// The id is concatenated into the selection; true only if at least one row was removed.
		String where = RawContacts._ID + "=" + rawContactId;
		int num = cr.delete(deleteUri, where, null);
		return num > 0;
	}

	/**
	 * A null photo deletes this raw contact's photo data rows; otherwise the rows are updated, and
	 * a row is inserted when the update matched none. The result is true in both cases, whatever
	 * the row counts.
	 */
	public static boolean setPhoto(ContentResolver cr, long rawContactId, Bitmap photo) {
		Uri uri = Data.CONTENT_URI;
		String[] args = { String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE };
		if (null == photo) {
			cr.delete(uri, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", args);
		} else {
			byte[] photoa = toJpeg(photo);
			ContentValues v = new ContentValues();
			v.put(Data.RAW_CONTACT_ID, rawContactId);
			v.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
			v.put(Photo.PHOTO, photoa);
			v.put(Data.IS_SUPER_PRIMARY, 1);
			int num = cr.update(uri, v, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", args);
			if (0 == num) {
				cr.insert(uri, v);
			}
		}
		return true;
	}

	/**
	 * Updates the structured-name row's display name, or inserts a row when the update matched
	 * none; the result is always true.
	 */
	public static boolean setDisplayName(ContentResolver cr, long rawContactId, String displayName) {
		String[] args = { String.valueOf(rawContactId), StructuredName.CONTENT_ITEM_TYPE };
		Uri uri = Data.CONTENT_URI;
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, rawContactId);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, displayName);
		int num = cr.update(uri, v, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", args);
		if (0 == num) {
			cr.insert(uri, v);
		}
		return true;
	}

	/**
	 * Quality 75 on the 0–100 scale trades size for fidelity; the stream is in memory, so leaving
	 * it unclosed holds no resource.
	 */
	static byte[] toJpeg(Bitmap photo) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 75, out);
		return out.toByteArray();
	}

	/**
	 * Writes SYNC4 directly on the raw contact row; returns false, with a log line, when the
	 * update touches no row.
	 */
	public static boolean setPhotoUrl2(ContentResolver cr, long rawContactId, String photoUrl) {
		boolean res = true;
		Uri uri = RawContacts.CONTENT_URI;
		String[] args = { String.valueOf(rawContactId) };
		ContentValues v = new ContentValues();
		v.put(RawContacts.SYNC4, photoUrl);
		int num = cr.update(uri, v, RawContacts._ID + "=?", args);
		if (0 == num) {
			Log.d("URawContact", "setPhotoUrl() fail");
			res = false;
		}
		return res;
	}

}
