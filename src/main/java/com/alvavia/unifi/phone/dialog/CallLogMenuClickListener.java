/*
 * Handles a tap on the call-log menu. It closes the dialog first, then acts on the chosen item's
 * type: it either dials the entry's number or opens the entry's recording with an audio viewer.
 */
package com.alvavia.unifi.phone.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class CallLogMenuClickListener implements AdapterView.OnItemClickListener
{
	final CallLogMenuDialog owner;

	CallLogMenuClickListener(CallLogMenuDialog op) {
		this.owner = op;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		CallLogMenuItem item = (CallLogMenuItem) owner.adapter.getItem(position);
		if (item != null) {
			owner.dismissDialog();

			// Types 0 and 1 match the items built in CallLogMenuDialog.refreshMenuItems; any other
			// type only closes the dialog.
			switch (item.type) {
			case 0:
				owner.phoneManager.dialNumber(owner.entry.number);
				break;

			case 1:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				File file = new File(owner.entry.voicemailUri);

				intent.setDataAndType(Uri.fromFile(file), "audio/*");
				owner.getContext().startActivity(intent);
				break;
			}
		}
	}

}
