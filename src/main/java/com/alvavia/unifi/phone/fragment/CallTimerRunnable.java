/*
 * Periodic task that refreshes the in-call screen's primary call time label and reposts itself on
 * the fragment's handler each second while the fragment is resumed. It reads only the first entry
 * of the fragment's sorted call list. A negative timestamp there means no start time yet, so a
 * status or placeholder is shown; otherwise the seconds since that timestamp are formatted.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.res.Resources;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.alvavia.uvp.R;

class CallTimerRunnable implements Runnable {
	final InCallScreenFragment inCallFragment;

	CallTimerRunnable(InCallScreenFragment fragment) {
		inCallFragment = fragment;
	}

	private void updateElapsedTime() {
		if (!inCallFragment.sortedCallItems.isEmpty()) {
			android.app.Activity activity = inCallFragment.getActivity();
			if (activity != null) {
				CallSlot slot = (CallSlot) inCallFragment.sortedCallItems.get(0);
				if (slot != null) {
					// Status text depends on the call state: 1 shows dialing, 3 shows ringing, and
					// any other state shows the placeholder.
					if (slot.timestamp < 0) {
						int callState = inCallFragment.getCallState();
						Resources res = inCallFragment.getActivity().getResources();
						if (1 == callState && res != null) {
							inCallFragment.primaryCallTime.setText(res
									.getString(R.string.incall_status_dialing));
						} else if (3 == callState && res != null) {
							inCallFragment.primaryCallTime.setText(res
									.getString(R.string.incall_status_ringing));
						} else {
							inCallFragment.primaryCallTime.setText("--:--");
						}
					} else {
						// timestamp is compared with SystemClock.elapsedRealtime, so it must come
						// from that clock. For example, 65000 ms elapsed gives 65 seconds, which
						// formatElapsedTime shows as 01:05.
						final long duration = (SystemClock.elapsedRealtime() - slot.timestamp) / 1000;
						if (duration < 0) {
							inCallFragment.primaryCallTime.setText("--:--");
						} else {
							CharSequence elapsedTime = DateUtils
									.formatElapsedTime(duration - 0);
							inCallFragment.primaryCallTime.setText(elapsedTime);
						}
					}
				}
			}
		}
	}

	@Override
	public void run() {
		// While the fragment is hidden no label is updated, but the repost below still runs; call
		// stats are refreshed only while the info text is visible.
		if (!inCallFragment.isHidden()) {
			updateElapsedTime();
			if (inCallFragment.callInfoText.getVisibility() == android.view.View.VISIBLE) {
				inCallFragment.updateCallStats();
			}
		}
		if (inCallFragment.isResumed()) {
			// Runs again every second only while the fragment is resumed; otherwise the timer stops.
			inCallFragment.handler.postDelayed(this, 1000);
		}
	}
}
