/*
 * Sends each value reported to this ValueChangeListener as DTMF on the in-call fragment's
 * currentCallId, which is read again at each change.
 */
package com.alvavia.unifi.phone.fragment;

import com.alvavia.unifi.phone.widget.ValueChangeListener;

class InCallKeypadListener implements ValueChangeListener {
	final InCallScreenFragment inCallFragment;

	InCallKeypadListener(InCallScreenFragment fragment) {
		inCallFragment = fragment;
	}

	@Override
	public void onValueChanged(int value) {
		inCallFragment.callService.sendDtmf(inCallFragment.currentCallId,
				value);
	}
}
