/*
 * Runnable that starts the dialpad's dial tone only when the handset is off hook and the dialpad
 * is showing, and otherwise does nothing.
 */
package com.alvavia.unifi.phone.fragment;

import android.util.Log;

class DialToneRunnable implements Runnable {
	final DialpadFragment dialpadFragment;

	DialToneRunnable(DialpadFragment fragment) {
		dialpadFragment = fragment;
	}

	public void run() {
		if (!dialpadFragment.callController.isHandsetOnHook() && dialpadFragment.mOnShowing) {
			Log.d(DialpadFragment.TAG, "mStartDialToneRunnable()");
			dialpadFragment.startDialTone();
		}
	}
}
