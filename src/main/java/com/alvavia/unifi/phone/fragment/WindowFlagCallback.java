/*
 * Dismiss callback for the speaker devices popup. It refreshes the speaker button, then applies or
 * removes immersive mode on the activity window according to ImmersiveModeUtil.isImmersiveEnabled.
 */
package com.alvavia.unifi.phone.fragment;

import com.alvavia.unifi.phone.popup.ActionCallback;
import com.alvavia.unifi.util.ImmersiveModeUtil;

class WindowFlagCallback implements ActionCallback {
	final SpeakerToggleClickListener parent;

	WindowFlagCallback(SpeakerToggleClickListener speakerToggle) {
		parent = speakerToggle;
	}

	@Override
	public void onDismiss() {
		// getActivity is used without a null check, so the fragment must still be attached when
		// the popup is dismissed.
		parent.inCallFragment.updateSpeakerButton();
		// restore flags
		if (ImmersiveModeUtil.isImmersiveEnabled(parent.inCallFragment.getActivity())) {
			ImmersiveModeUtil.enableImmersive(parent.inCallFragment.getActivity()
					.getWindow());
		} else {
			ImmersiveModeUtil.disableImmersive(parent.inCallFragment.getActivity()
					.getWindow());
		}
	}
};
