/*
 * Handles OK on the call-forward dialog. It reads the typed URI and posts it as the
 * call_forwarding_uri setting for the controller's default SIP profile, but only when it differs
 * from the URI the dialog opened with.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

class CallForwardClickListener implements DialogInterface.OnClickListener {
	
	final CallForwardDialogFragment fragment;
	
	CallForwardClickListener(CallForwardDialogFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int index) {
		int accountIndex = fragment.callController.getSipManager().getDefaultProfileIndex();
		String forward = fragment.uriInput.getText().toString();
		Log.d("CallForwardFragment", "onClick() account index " + accountIndex 
				+ " forward uri " + forward
				+ " mCurrentForwardUri " + fragment.currentUri);
		
		// An unchanged entry sends nothing. When currentUri is null, any text, even an empty one,
		// counts as a change and is posted.
		if(!forward.equals(fragment.currentUri)){
			// Push the changed forwarding URI for this account
			Bundle settings = new Bundle();
			settings.putString("call_forwarding_uri", forward);
			fragment.callController.postBundleToHandler(accountIndex, settings);
		}
	}
}
