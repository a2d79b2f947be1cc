/*
 * Reads one call-log cursor row into public fields, turning the NEW and IS_READ integer columns
 * into booleans where any nonzero value is true. A shared static table of localized call-type
 * labels is filled by loadTypeLabels from a Context.
 */
package com.alvavia.unifi.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.alvavia.uvp.R;

public class CallLogEntry {
	/**
	 * Indexed by Calls type constant; null until loadTypeLabels runs.
	 */
	static String[] typeLabels;

	public long id;
	public String name, number;
	public int type;
	public boolean isNew, isRead;
	public long duration, date;
	public String numberLabel, voicemailUri;

	public static CallLogEntry fromCursor(Cursor c) {
		CallLogEntry item = new CallLogEntry();
		item.id = c.getLong(c.getColumnIndex(Calls._ID));
		item.name = c.getString(c.getColumnIndex(Calls.CACHED_NAME));
		item.number = c.getString(c.getColumnIndex(Calls.NUMBER));
		item.type = c.getInt(c.getColumnIndex(Calls.TYPE));
		item.isNew = (c.getInt(c.getColumnIndex(Calls.NEW)) != 0);
		item.isRead = (c.getInt(c.getColumnIndex(Calls.IS_READ)) != 0);
		item.duration = c.getLong(c.getColumnIndex(Calls.DURATION));
		item.date = c.getLong(c.getColumnIndex(Calls.DATE));
		item.numberLabel = c.getString(c.getColumnIndex(Calls.CACHED_NUMBER_LABEL));
		item.voicemailUri = c.getString(c.getColumnIndex(Calls.VOICEMAIL_URI));
		return item;
	}

	public static void loadTypeLabels(Context ctx) {
		typeLabels = new String[4];
		// Index 0 is no call type and gets an empty label; length 4 holds incoming, outgoing and
		// missed at their constant values 1 to 3.
		typeLabels[0] = "";
		typeLabels[Calls.INCOMING_TYPE] = ctx.getString(R.string.calllog_type_incoming);
		typeLabels[Calls.OUTGOING_TYPE] = ctx.getString(R.string.calllog_type_outgoing);
		typeLabels[Calls.MISSED_TYPE] = ctx.getString(R.string.calllog_type_missed);
	}
}
