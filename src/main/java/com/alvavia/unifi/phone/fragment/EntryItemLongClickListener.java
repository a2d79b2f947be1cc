package com.alvavia.unifi.phone.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.alvavia.unifi.contacts.CallLogEntry;

/**
 * A long press passes the entry to showCallLogMenu and returns true, so the click is consumed.
 */
class EntryItemLongClickListener implements OnItemLongClickListener {
	
	final CallLogFragment fragment;
	
	EntryItemLongClickListener(CallLogFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		CallLogEntry entry = (CallLogEntry) fragment.adapter.getItem(position);
		fragment.callController.showCallLogMenu(entry);
		return true;
	}
	
}
