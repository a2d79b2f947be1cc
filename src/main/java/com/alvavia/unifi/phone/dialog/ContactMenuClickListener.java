/*
 * Handles a choice in the ContactMenuBuilder list. Index 0 opens the platform contacts editor for
 * the builder's contact; any other index is only logged.
 */
package com.alvavia.unifi.phone.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

class ContactMenuClickListener implements DialogInterface.OnClickListener
{
	final ContactMenuBuilder owner;

	ContactMenuClickListener(ContactMenuBuilder op) {
		this.owner = op;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: {
			Intent intent = new Intent(Intent.ACTION_EDIT);
			// Builds the contact's URI by appending the id to the Contacts content URI, so id 42
			// gives that URI ending in /42. The URI is tagged with the single-contact item type.
			Uri nameUri = Uri.withAppendedPath(
					ContactsContract.Contacts.CONTENT_URI,
					String.valueOf(owner.contactId));
			intent.setDataAndType(nameUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
			owner.getContext().startActivity(intent);
			break;
		}

		default:
			Log.d("ContactMenuBuilder", "mOnClickListener.onClick() option " +
					which + " is not supported");
			break;
		}
	}
}
