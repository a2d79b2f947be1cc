/*
 * Finds the entry from the tapped photo's PhotoTag position, then asks findContactInfo whether its
 * number is cached as a contact.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.alvavia.unifi.contacts.CallLogEntry;
import com.alvavia.unifi.contacts.ContactEntry;

/**
 * A photo tap on a known contact goes to showContactInfo; otherwise the number goes to insertOrEditContact.
 */
class PhotoClickListener implements OnClickListener {
	
	final CallLogFragment fragment;
	
	PhotoClickListener(CallLogFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		PhotoTag photoTag = (PhotoTag) view.getTag();
		CallLogEntry callLogEntry = (CallLogEntry) fragment.adapter.getItem(photoTag.position);
		// A number not yet looked up, or looked up without a match, gives null and is handled as
		// unknown.
		ContactEntry contactEntry = fragment.findContactInfo(callLogEntry);
		
		if(contactEntry != null){
			fragment.callController.showContactInfo(contactEntry);
		}else{
			fragment.callController.insertOrEditContact(callLogEntry.number);
		}
	}

}
