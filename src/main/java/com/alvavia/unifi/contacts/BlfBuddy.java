/*
 * Represents one presence-subscription buddy row and converts between a cursor, its fields and
 * ContentValues. presenceStatus turns an event code and a dialog state into a status of 0, 2, 4 or
 * 5, and presenceColor and presenceIcon turn that status into color or drawable resource ids.
 * Equality depends only on subscribeUri and number.
 */
package com.alvavia.unifi.contacts;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alvavia.unifi.phone.database.PresenceContract;
import com.alvavia.unifi.phone.dragdrop.ContactEntry;
import com.alvavia.uvp.R;

import java.io.Serializable;

public class BlfBuddy extends ContactEntry implements Serializable {
	public String subscribeUri, number;
	public long id;
	public String displayName, alias;
	public int pinned;

	/**
	 * A buddy built with no arguments starts with contactId -1; the three-argument constructor
	 * leaves contactId as it is.
	 */
	public BlfBuddy() {
		contactId = -1;
	}

	public BlfBuddy(String subscribeUri, String sipUsername, int pinned) {
		this.subscribeUri = subscribeUri;
		this.number = sipUsername;
		this.pinned = pinned;
	}

	public static final String[] projection = {
		"_id",
		"subscribe_sip_uri",
		"number",
		"contact_id",
		"display_name",
		"alias",
		"pinned",
	};

	/**
	 * The table's _id goes into id, which is used by getContactUri(). contact_id goes into
	 * contactId. The pinned column goes into pinnedIndex, not into the pinned field.
	 */
	public static BlfBuddy fromCursor(Cursor c) {
		BlfBuddy item = new BlfBuddy();
		item.subscribeUri = c.getString(c.getColumnIndex("subscribe_sip_uri"));
		item.number = c.getString(c.getColumnIndex("number"));
		item.contactId = c.getLong(c.getColumnIndex("contact_id"));
		item.displayName = c.getString(c.getColumnIndex("display_name"));
		item.alias = c.getString(c.getColumnIndex("alias"));
		item.id = c.getLong(c.getColumnIndex("_id"));
		item.pinnedIndex = c.getInt(c.getColumnIndex("pinned"));
		return item;
	}

	// status: 0 = not found, 2 = early, 4 = confirmed, anything else = terminated
	public static int presenceColor(int status0) {
		int resId = R.color.presence_blue;
		switch (status0) {
		case 0:
			resId = R.color.presence_gray;
			break;
		case 2:
			resId = R.color.presence_yellow;
			break;
		case 4:
			resId = R.color.presence_red;
			break;
		default:
			resId = R.color.presence_blue;
		}
		return resId;
	}

	/**
	 * Stroke variant: status 2 gives ic_indicator_yellow_stroke.
	 */
	public static int iconFor(int status0) {
		return presenceIcon(status0, true);
	}

	/**
	 * Filled variant: status 4 gives ic_indicator_red.
	 */
	public static int indicatorIcon(int status0) {
		return presenceIcon(status0, false);
	}

	/**
	 * Status 5 from statusFromState, like any value other than 0, 2 or 4, takes the blue default;
	 * the initial value is overwritten on every branch.
	 */
	public static int presenceIcon(int status0, boolean largeSize) {
		int resId = R.drawable.ic_indicator_blue_stroke;
		switch (status0) {
		case 0:
			resId = largeSize ? R.drawable.ic_indicator_gray_stroke : R.drawable.ic_indicator_gray;
			break;
		case 2:
			resId = largeSize ? R.drawable.ic_indicator_yellow_stroke : R.drawable.ic_indicator_yellow;
			break;
		case 4:
			resId = largeSize ? R.drawable.ic_indicator_red_stroke : R.drawable.ic_indicator_red;
			break;
		default:
			resId = largeSize ? R.drawable.ic_indicator_blue_stroke : R.drawable.ic_indicator_blue;
		}
		return resId;
	}

	/**
	 * Event 404 with state confirmed gives 0, since the event check wins; event 200 with state
	 * early gives 2.
	 */
	public static int presenceStatus(long event, String state) {
		// events 404 and 408 report the buddy as not found
		if (404L != event
			&& 408L != event) {
			return statusFromState(state);
		}
		return 0;
	}

	/**
	 * The comparison is case-sensitive and null-safe, so a null state or "Early" gives 5.
	 */
	public static int statusFromState(String state) {
		int res;
		if ("early".equals(state)) {
			res = 2;
		} else if ("confirmed".equals(state)) {
			res = 4;
		} else {
			res = 5;
		}
		return res;
	}

	/**
	 * Starts from toDetailValues, so number and alias are included too; the row id is not written.
	 */
	public ContentValues toContentValues() {
		ContentValues v = toDetailValues();
		v.put("subscribe_sip_uri", subscribeUri);
		v.put("contact_id", contactId);
		v.put("display_name", displayName);
		// pinned is always written as Integer.MAX_VALUE here, ignoring the pinned field, while
		// makePinnedValues writes the value it is given.
		v.put("pinned", Integer.MAX_VALUE);
		return v;
	}

	/**
	 * Two nulls count as equal; a null and a non-null never do.
	 */
	public boolean objectsEqual(Object a, Object b) {
		return (a == b) || (null != a && a.equals(b));
	}

	public ContentValues toDetailValues() {
		ContentValues v = new ContentValues();
		v.put("number", number);
		v.put("alias", alias);
		return v;
	}

	@Override
	public Uri getContactUri() {
		// The row URI is PRESENCE_URI with id appended.
		return ContentUris.withAppendedId(PresenceContract.PRESENCE_URI, id);
	}

	@Override
	public ContentValues makePinnedValues(int pinned) {
		ContentValues cv = new ContentValues();
		cv.put("pinned", pinned);
		return cv;
	}

	/**
	 * Two buddies are equal when subscribeUri and number both match, null matching null; id,
	 * alias, displayName and pinned are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		boolean res = false;
		if (o instanceof BlfBuddy) {
			BlfBuddy o2 = (BlfBuddy)o;
			res = objectsEqual(subscribeUri, o2.subscribeUri) && objectsEqual(number, o2.number);
		}
		return res;
	}
}
