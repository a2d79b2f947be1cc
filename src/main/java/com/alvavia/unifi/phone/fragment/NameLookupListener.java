/*
 * Stores each contact lookup result in thumbnailCache under its number. For a found contact, it
 * also rebinds the row named by the PhotoTag with the contact's name and photo id.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.contacts.AlertInfo;
import com.alvavia.unifi.util.ContactLookupListener;

class NameLookupListener implements ContactLookupListener {

	final CallLogFragment fragment;
	
	NameLookupListener(CallLogFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public Context getContext() {
		return fragment.getActivity();
	}

	@Override
	public void onLookupResult(String number, AlertInfo result, Object objTag) {
		// A miss is cached with id -1, so bindEntry keeps the log's name and does not look the
		// number up again.
		if(result == null){
			result = new AlertInfo();
			result.id = -1l;
		}
		
		fragment.thumbnailCache.put(number, result);
		
		if(result.id >= 0l){
			PhotoTag photoTag = (PhotoTag) objTag;
			// getChildLayout yields null when the row has left the screen, and bindDisplayName
			// then returns without changing anything.
			fragment.bindDisplayName(photoTag.listIndex, photoTag.position, 
					fragment.getChildLayout(photoTag.listIndex, photoTag.position), 
					result.displayName, result.id);
		}
	}

	@Override
	public Handler getHandler() {
		return fragment.handler;
	}
}
