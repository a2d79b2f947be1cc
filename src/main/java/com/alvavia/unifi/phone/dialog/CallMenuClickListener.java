/*
 * Runs the action chosen in CallLogInfoDialog's option list after closing the dialog. Type 0 adds
 * or edits a contact for the number, type 1 calls it, and type 2 deletes the call-log record by
 * its id.
 */
package com.alvavia.unifi.phone.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.alvavia.unifi.phone.CallTransferMode;
import com.alvavia.unifi.util.CallLogManager;

class CallMenuClickListener implements AdapterView.OnItemClickListener
{
	final CallLogInfoDialog owner;

	CallMenuClickListener(CallLogInfoDialog op) {
		this.owner = op;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		OptionItem item = (OptionItem) owner.adapter.getItem(position);
		if (item != null) {
			owner.dismissDialog();

			switch (item.type) {
			case 0:
				owner.phoneManager.insertOrEditContact(owner.callLog.number);
				break;

			case 1:
				CallTransferMode mode = owner.phoneManager.getCallMode();
				// In any other transfer mode the call is not placed, so the tap only closes the
				// dialog.
				if (CallTransferMode.DEFAULT == mode
						|| CallTransferMode.ADD_CALL == mode) {
					owner.phoneManager.placeCall(owner.callLog.number, null, 4);
				}
				break;

			case 2:
				CallLogManager.deleteCallLog(owner.getContext(), owner.callLog.id);
				break;
			}
		}
	}
}
