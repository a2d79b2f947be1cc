/*
 * Receives a contact's phone numbers for ContactInfoDialog, swaps them into the dialog's phones
 * list and refreshes the adapter. Context and handler come from the dialog.
 */
package com.alvavia.unifi.phone.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.alvavia.unifi.util.ContactBridge;

import java.util.ArrayList;

class ContactPhoneListCallback implements ContactBridge
{
	final ContactInfoDialog owner;

	ContactPhoneListCallback(ContactInfoDialog op) {
		this.owner = op;
	}

	@Override
	public Context getContext() {
		return owner.getContext();
	}

	@Override
	@SuppressLint("InflateParams")
	public void onContactsLoaded(ArrayList phoneContacts) {
		// The delivered list replaces the earlier one and is used as it is.
		owner.phones = phoneContacts;
		owner.phoneAdapter.notifyDataSetChanged();

		// The separator shows only when at least one number exists; an empty list hides it.
		owner.separator.setVisibility(
				owner.phones.size() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public Handler getHandler() {
		return owner.handler;
	}
}
