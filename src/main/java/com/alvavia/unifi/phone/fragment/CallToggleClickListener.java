/*
 * Click listener that brings up the call screen and stops the ringtone instead when showCallScreen
 * returns false.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class CallToggleClickListener implements View.OnClickListener {
	final DialpadFragment dialpadFragment;

	CallToggleClickListener(DialpadFragment fragment) {
		dialpadFragment = fragment;
	}

	public void onClick(View v) {
		if (!dialpadFragment.callController.showCallScreen()) {
			dialpadFragment.callController.stopRingtone();
		}
	}
};
