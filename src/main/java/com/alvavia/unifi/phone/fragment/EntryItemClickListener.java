/*
 * Finds the tapped row's entry through the fragment's adapter by position and passes it on. The
 * view and id arguments are not used.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.alvavia.unifi.contacts.CallLogEntry;

/**
 * A tap passes the entry at that position to the controller's postCallLogUpdate.
 */
class EntryItemClickListener implements OnItemClickListener {
	
	final CallLogFragment fragment;
	
	EntryItemClickListener(CallLogFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The entry comes from the fragment's current entries list, so a tap after a reload reads
		// the new list.
		CallLogEntry entry = (CallLogEntry) fragment.adapter.getItem(position);
		fragment.callController.postCallLogUpdate(entry);
	}
	
}
