package com.alvavia.unifi.phone.fragment;

import android.view.View;

class InCallMenuClickListener implements View.OnClickListener {
	final InCallScreenFragment inCallFragment;

	InCallMenuClickListener(InCallScreenFragment fragment) {
		inCallFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Any click clears the call service error.
		inCallFragment.callService.clearError();
	}
}
