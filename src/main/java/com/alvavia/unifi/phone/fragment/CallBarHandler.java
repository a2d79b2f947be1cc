/*
 * Handles call bar buttons for the dialpad. With no digits entered, any button recalls the last
 * number used and dials nothing. Otherwise it clears the digits, remembers them, and then dials,
 * transfers or places a tagged call depending on the button. Tagged calls depend on
 * getTransferCall succeeding, since placeCall builds their options from that call's id.
 */
package com.alvavia.unifi.phone.fragment;

import android.util.Log;

import com.alvavia.sip.AudioCallOptions;
import com.alvavia.unifi.phone.widget.CallBar;
import com.alvavia.unifi.phone.widget.CallBarListener;

class CallBarHandler implements CallBarListener {

	final DialpadFragment dialpadFragment;

	CallBarHandler(DialpadFragment fragment) {
		dialpadFragment = fragment;
	}

	@Override
	public void onButtonClick(int button) {
		String input = dialpadFragment.digits.toString();
		// An empty dial string turns any button into a recall: the saved number is copied back
		// into both the digit buffer and the edit box, with the caret at its end.
		if (input.length() == 0) {
			dialpadFragment.digits.setLength(0);
			dialpadFragment.digits.append(dialpadFragment.savedNumber);
			dialpadFragment.digitsEditText.setText(dialpadFragment.digits);
			dialpadFragment.digitsEditText.setSelection(dialpadFragment.digitsEditText
					.getText().length());
		} else {
			// Digits are cleared before dialing, and savedNumber keeps them for the next press
			// with empty input.
			dialpadFragment.clearDigits();
			dialpadFragment.savedNumber = input;
			if (CallBar.BUTTON_CALL == button) {
				dialpadFragment.callController.placeCall(input, null, 4);
			} else if (CallBar.BUTTON_SET_TITLE == button) {
				dialpadFragment.callController.blindTransfer(input);
			} else if (CallBar.BUTTON_CALL_WITH_TAG == button) {
				placeCall(input, 1);
			} else if (CallBar.BUTTON_CALL_WITH_ALT_TAG == button) {
				placeCall(input, 2);
			} else {
				Log.d(DialpadFragment.TAG,
						"mCallBarListener.onButtonClick() failed: button="
								+ button + ", number=" + input);
			}
		}
	}

	/**
	 * type becomes the first AudioCallOptions argument, and callers here pass 1 or 2. Any
	 * exception while reading the transfer call id, including a null transfer call, aborts the
	 * call with only a log line.
	 */
	void placeCall(String to, int type) {
		int callId = 0;
		try {
			callId = dialpadFragment.callController.getTransferCall().getCallId();
		} catch (Exception exp) {
			Log.d(DialpadFragment.TAG, "makeCallWithTag failed, exception="
					+ exp);
			return;
		}

		AudioCallOptions callTag = new AudioCallOptions(type, callId);
		dialpadFragment.callController.placeCall(to, callTag, 4);
	}
};
