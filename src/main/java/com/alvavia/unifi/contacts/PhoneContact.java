/*
 * Turns one phone data cursor row into fields, normalizing the number, and maps phone type codes
 * to localized labels through a static table. loadTypeLabels must have run before typeLabel is
 * called with a non-custom type, because the table is null until then.
 */
package com.alvavia.unifi.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import com.alvavia.uvp.R;

public class PhoneContact {
	/**
	 * Shared by all instances and indexed by the Phone.TYPE_* constants.
	 */
	static String[] typeLabels;

	public long id, contactId;
	public String displayName, number;
	public int type;
	public String label, sync2;

	public static final String[] projection = {
		Phone._ID,
		Phone.CONTACT_ID,
		Phone.DISPLAY_NAME,
		Phone.NUMBER,
		Phone.TYPE,
		Phone.LABEL,
		Phone.SYNC2,
	};

	public static PhoneContact fromCursor(Cursor c) {
		PhoneContact item = new PhoneContact();
		item.id = c.getLong(c.getColumnIndex(Phone._ID));
		item.contactId = c.getLong(c.getColumnIndex(Phone.CONTACT_ID));
		item.displayName = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
		item.number = c.getString(c.getColumnIndex(Phone.NUMBER));
		// Keypad letters become digits first, then separators are removed: "1-800-FLOWERS" becomes
		// "1-800-3569377" and then "18003569377".
		item.number = PhoneNumberUtils.convertKeypadLettersToDigits(item.number);
		item.number = PhoneNumberUtils.stripSeparators(item.number);
		item.type = c.getInt(c.getColumnIndex(Phone.TYPE));
		item.label = c.getString(c.getColumnIndex(Phone.LABEL));
		item.sync2 = c.getString(c.getColumnIndex(Phone.SYNC2));
		return item;
	}

	/** For a custom type the given label is returned unchanged. */
	public static String typeLabel(int index, String defaultLabel) {
		// Other indices below 0 or at or past the table length give an empty string; the rest give
		// the loaded label, so TYPE_MOBILE (2) gives the phone_type_mobile string.
		if (index != Phone.TYPE_CUSTOM) {
			if (index < 0 || index >= typeLabels.length) {
				defaultLabel = "";
			} else {
				defaultLabel = typeLabels[index];
			}
		}
		return defaultLabel;
	}

	public static void loadTypeLabels(Context ctx) {
		// Length 21 covers codes 0 through TYPE_MMS (20); the TYPE_CUSTOM slot stays empty because
		// typeLabel never reads it.
		typeLabels = new String[21];
		typeLabels[Phone.TYPE_CUSTOM] = "";
		typeLabels[Phone.TYPE_HOME] = ctx.getString(R.string.phone_type_home);
		typeLabels[Phone.TYPE_MOBILE] = ctx.getString(R.string.phone_type_mobile);
		typeLabels[Phone.TYPE_WORK] = ctx.getString(R.string.phone_type_work);
		typeLabels[Phone.TYPE_FAX_WORK] = ctx.getString(R.string.phone_type_fax_work);
		typeLabels[Phone.TYPE_FAX_HOME] = ctx.getString(R.string.phone_type_fax_home);
		typeLabels[Phone.TYPE_PAGER] = ctx.getString(R.string.phone_type_pager);
		typeLabels[Phone.TYPE_OTHER] = ctx.getString(R.string.phone_type_other);
		typeLabels[Phone.TYPE_CALLBACK] = ctx.getString(R.string.phone_type_callback);
		typeLabels[Phone.TYPE_CAR] = ctx.getString(R.string.phone_type_car);
		typeLabels[Phone.TYPE_COMPANY_MAIN] = ctx.getString(R.string.phone_type_company_main);
		typeLabels[Phone.TYPE_ISDN] = ctx.getString(R.string.phone_type_isdn);
		typeLabels[Phone.TYPE_MAIN] = ctx.getString(R.string.phone_type_main);
		typeLabels[Phone.TYPE_OTHER_FAX] = ctx.getString(R.string.phone_type_other_fax);
		typeLabels[Phone.TYPE_RADIO] = ctx.getString(R.string.phone_type_radio);
		typeLabels[Phone.TYPE_TELEX] = ctx.getString(R.string.phone_type_telex);
		typeLabels[Phone.TYPE_TTY_TDD] = ctx.getString(R.string.phone_type_tty_tdd);
		typeLabels[Phone.TYPE_WORK_MOBILE] = ctx.getString(R.string.phone_type_work_mobile);
		typeLabels[Phone.TYPE_WORK_PAGER] = ctx.getString(R.string.phone_type_work_pager);
		typeLabels[Phone.TYPE_ASSISTANT] = ctx.getString(R.string.phone_type_assistant);
		typeLabels[Phone.TYPE_MMS] = ctx.getString(R.string.phone_type_mms);
	}
}
