/*
 * Handler owned by DialpadFragment that turns a MESSAGE_DIAL_TONE_PLAY message into a dial tone
 * start. The handset and showing state are checked again at delivery, so no tone starts if either
 * changed during the delay. Other message codes are ignored.
 */
package com.alvavia.unifi.phone.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class DialpadHandler extends Handler {
	final DialpadFragment dialpadFragment;

	DialpadHandler(DialpadFragment fragment) {
		dialpadFragment = fragment;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DialpadFragment.MESSAGE_DIAL_TONE_PLAY:
			Log.d(DialpadFragment.TAG,
					"MESSAGE_DIAL_TONE_PLAY mOnShowing:"
							+ dialpadFragment.mOnShowing
							+ ", isHandsetOnHook:"
							+ dialpadFragment.callController.isHandsetOnHook());
			if (!dialpadFragment.callController.isHandsetOnHook()
					&& dialpadFragment.mOnShowing) {
				dialpadFragment.startDialTone();
			}
			break;
		}
	}
}
