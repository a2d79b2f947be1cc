/*
 * Forwards a tap on the BLF action row to the controller's showBlfList. It reads the fragment's
 * callController at click time.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;
import android.view.View.OnClickListener;

class ActionClickListener implements OnClickListener {
	
	final BlfStatusFragment fragment;
	
	ActionClickListener(BlfStatusFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.callController.showBlfList();
	}
}
