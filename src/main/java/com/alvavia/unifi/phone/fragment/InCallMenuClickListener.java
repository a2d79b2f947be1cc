package com.alvavia.unifi.phone.fragment;

import android.view.View;

class InCallMenuClickListener implements View.OnClickListener {
	final InCallScreenFragment inCallFragment;

	InCallMenuClickListener(InCallScreenFragment fragment) {
		inCallFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The in-call BLF status grid button opens the BLF status grid.
		inCallFragment.callService.showBlfStatusGrid();
	}
}
