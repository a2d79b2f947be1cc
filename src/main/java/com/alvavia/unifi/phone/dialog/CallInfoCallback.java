/*
 * Receives the result of a contact lookup for a call-log entry and fills in the owning
 * CallLogInfoDialog. It sets the name shown, records the matched contact, requests its photo, and
 * then builds the option list. Context and handler come from the owner, so the callback works on
 * that dialog's state.
 */
package com.alvavia.unifi.phone.dialog;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.contacts.AlertInfo;
import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.ContactLookupListener;

class CallInfoCallback implements ContactLookupListener
{
	final CallLogInfoDialog owner;

	CallInfoCallback(CallLogInfoDialog owner) {
		this.owner = owner;
	}

	@Override
	public Context getContext() {
		return owner.getContext();
	}

	@Override
	public void onLookupResult(String phoneNumber, AlertInfo info, Object token) {
		// A missing result is treated as "no contact" by giving it id -1, so the branches below
		// only need to test the id.
		if (info == null) {
			info = new AlertInfo();
			info.id = -1;
		}

		owner.contactInfo = new ContactEntry();

		String name = info.displayName;
		// Falls back to the raw number when the contact has no name; for example, an empty
		// displayName shows the entry's number.
		if (name == null || name.length() == 0) {
			name = owner.callLog.number;
		}
		owner.nameView.setText(name);

		if (info.id < 0) {
			// no entry
		} else {
			owner.contactInfo.id = info.id;
			owner.contactInfo.displayName = info.displayName;

			AppDataCleaner.loadPhoto(owner.contactInfo.id,
					owner.photoSize, owner.photoSize, null, owner.photoListener);
		}

		// The flag tells buildOptions whether a contact matched; it is true for any id of 0 or
		// more.
		owner.buildOptions(info.id >= 0);
	}

	@Override
	public Handler getHandler() {
		return owner.handler;
	}
}
