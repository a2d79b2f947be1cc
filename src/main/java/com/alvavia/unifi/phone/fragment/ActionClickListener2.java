/*
 * Click listener that, on any click of its view, asks the dialpad fragment's call controller to
 * cancel vibration.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {
	final DialpadFragment dialpadFragment;

	ActionClickListener2(DialpadFragment fragment) {
		dialpadFragment = fragment;
	}

	public void onClick(View v) {
		dialpadFragment.callController.cancelVibrate();
	}
};
