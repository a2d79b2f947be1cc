/*
 * Click listener bound to an InCallBlfStatusGridFragment; it calls showCallScreen on that
 * fragment's call controller and ignores which view was clicked.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class InCallBlfClickListener implements View.OnClickListener {
	final InCallBlfStatusGridFragment inCallFragment;

	InCallBlfClickListener(InCallBlfStatusGridFragment fragment) {
		inCallFragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Each click returns to the call screen.
		inCallFragment.callController.showCallScreen();
	}
}
