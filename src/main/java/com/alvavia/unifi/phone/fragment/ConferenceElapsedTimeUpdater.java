/*
 * Runs a once-a-second loop on the fragment's handler that puts the conference duration into the
 * fragment's hostName and refreshes the action-bar subtitle. The duration is measured from the
 * first conference member's connect time. The loop reposts itself only while the fragment is
 * resumed.
 */
package com.alvavia.unifi.phone.fragment;

import android.os.SystemClock;
import android.text.format.DateUtils;

import com.alvavia.sip.ISipCallInfo;

class ConferenceElapsedTimeUpdater implements Runnable {
    final ConferenceManagerFragment fragment;

    ConferenceElapsedTimeUpdater(ConferenceManagerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns -1 when the first member is null or cannot be read, including when conferenceMembers
     * is empty and get(0) throws.
     */
    long getCallStartTime() {
        try {
            ISipCallInfo call = (ISipCallInfo) fragment.conferenceMembers.get(0);
            if (call != null) {

                return call.getConnectTime();
            }
        } catch (Exception e) {

            return -1;
        }

        return -1;
    }

    @Override
    public void run() {

        if (!fragment.isHidden()) {

            if (fragment.conferenceMembers.size() > 0) {

                long timeZone = 0;

                long startTime = getCallStartTime();
                if (startTime < 0) {

                    fragment.hostName = "--:--";
                } else {

                    long connTime = startTime;

                    long now = SystemClock.elapsedRealtime();
                    // Example: now 125000 and connect time 20000 give 105 seconds, shown as 01:45;
                    // a negative result shows --:--. timeZone is 0, so the seconds pass through
                    // unchanged.
                    long callDuration = (now - connTime) / 1000;

                    if (callDuration < 0) {

                        fragment.hostName = "--:--";
                    } else {

                        fragment.hostName = DateUtils.formatElapsedTime(callDuration - timeZone);

                    }
                }

                fragment.callManager.updateActionBarSubtitle();
            }
        }

        if (fragment.isResumed()) {
            fragment.handler.postDelayed(this, 1000);
        }
    }
}
