/*
 * Turns a tap on a contact's phone number into a call action chosen by phoneManager's current
 * transfer mode. The action is a new call, a blind transfer, or a call linked to the call being
 * transferred. Section header rows are ignored, and any other mode does nothing.
 */
package com.alvavia.unifi.phone.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.alvavia.sip.AudioCallOptions;
import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.unifi.contacts.SectionHeaderRow;
import com.alvavia.unifi.phone.CallTransferMode;

class ContactPhoneClickListener implements AdapterView.OnItemClickListener
{
	final ContactInfoDialog owner;

	ContactPhoneClickListener(ContactInfoDialog op) {
		this.owner = op;
	}

	/**
	 * Places a call linked to the transfer call's id, using the given mode code. If getting the
	 * transfer call or its id throws, no call is placed.
	 */
	void dialPhone(String number, int mode)
	{
		int callId;
		try {
			callId = owner.phoneManager.getTransferCall().getCallId();
		} catch (Exception e) {
			return;
		}

		owner.phoneManager.placeCall(number, new AudioCallOptions(mode, callId), 4);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		PhoneContact phone = (PhoneContact) owner.phoneAdapter.getItem(position);
		// Header rows share the PhoneContact type but carry no number to call.
		if (phone instanceof SectionHeaderRow) {
			return;
		}

		CallTransferMode mode = owner.phoneManager.getCallMode();
		if (CallTransferMode.DEFAULT == mode || CallTransferMode.ADD_CALL == mode) {
			owner.dismissDialog();
			owner.phoneManager.placeCall(phone.number, null, 4);

		} else if (CallTransferMode.BLIND_TRANSFER == mode) {
			owner.dismissDialog();
			owner.phoneManager.blindTransfer(phone.number);

		} else if (CallTransferMode.ATTENDED_TRANSFER == mode) {
			// dialPhone passes mode code 1 for an attended transfer and 2 for adding to a
			// conference into AudioCallOptions.
			owner.dismissDialog();
			dialPhone(phone.number, 1);

		} else if (CallTransferMode.CONFERENCE_ADD_CALL == mode) {
			owner.dismissDialog();
			dialPhone(phone.number, 2);
		}
	}
}
