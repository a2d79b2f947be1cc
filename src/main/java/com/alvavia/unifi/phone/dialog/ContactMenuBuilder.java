/*
 * Builds an alert dialog for one contact with a single edit option. Taps go to
 * ContactMenuClickListener, which reads contactId from this builder.
 */
package com.alvavia.unifi.phone.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alvavia.uvp.R;

public class ContactMenuBuilder extends AlertDialog.Builder
{
	DialogInterface.OnClickListener clickListener = new ContactMenuClickListener(this);
	long contactId;

	public ContactMenuBuilder(Context context, long contactId) {
		super(context);
		this.contactId = contactId;
	}

	@Override
	public AlertDialog show ()
	{
		// A negative id means there is no contact, so nothing is shown and null is returned.
		if (this.contactId < 0) {
			return null;
		}

		// Index 0 here is the one option that ContactMenuClickListener handles.
		String[] items = new String[] {
			getContext().getString(R.string.option_contact_edit)
		};

		setItems(items, this.clickListener);
		return super.show();
	}
}
