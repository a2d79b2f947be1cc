/*
 * Speaker button handling for the in-call screen. With a Bluetooth headset connected, it shows the
 * call hold controller's devices popup anchored on the speaker button. Otherwise it flips the
 * speakerphone itself and adjusts the microphone level.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

/**
 * Handles clicks on the speaker button.
 */
class SpeakerToggleClickListener implements View.OnClickListener {
	final InCallScreenFragment inCallFragment;

	SpeakerToggleClickListener(InCallScreenFragment fragment) {
		inCallFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (inCallFragment.callService.isBluetoothHeadsetConnected()) {
			// WindowFlagCallback refreshes the button and restores the window flags when this
			// popup is dismissed.
			inCallFragment.callHoldController
					.showDevices(inCallFragment.speakerButton,
							new WindowFlagCallback(this));
		} else {
			// explicitly toggle the button state here
			inCallFragment.speakerButton.setChecked(
					!inCallFragment.speakerButton.isChecked());
			// The button was already toggled above, so its checked state is the new speakerphone
			// setting.
			boolean speakerOn = inCallFragment.speakerButton.isChecked();
			inCallFragment.callService.getAudioManager().setSpeakerphoneOn(
					speakerOn);
			// Mic transmit level is set to 1.0 with the speaker on and 2.0 with it off, and
			// updateSpeakerButton then redraws the button.
			if (speakerOn) {
				inCallFragment.callService.adjustMicTxLevel(1.0f);
			} else {
				inCallFragment.callService.adjustMicTxLevel(2.0f);
			}
			inCallFragment.updateSpeakerButton();
		}
	}
}
