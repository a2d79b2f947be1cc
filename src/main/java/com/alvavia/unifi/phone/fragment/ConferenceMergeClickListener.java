/*
 * Merges the tapped call through attendedMerge, then shows the call screen. The target is the
 * conference call, or the active call when no conference id is set. When both ids are -1 nothing
 * happens, and failures are only logged.
 */
package com.alvavia.unifi.phone.fragment;

import android.util.Log;
import android.view.View;

import com.alvavia.sip.ISipCallInfo;

class ConferenceMergeClickListener implements View.OnClickListener {
    final ConferenceManagerFragment fragment;

    ConferenceMergeClickListener(ConferenceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        ISipCallInfo item = (ISipCallInfo) view.getTag();
        if ((-1 != fragment.conferenceCallId) || (-1 != fragment.activeCallId)) {

            // Example: conferenceCallId -1, activeCallId 7 and a tapped call 3 give
            // attendedMerge(7, 3).
            int groupCallId = (-1 != fragment.conferenceCallId)
                    ? fragment.conferenceCallId
                    : fragment.activeCallId;
            try {

                int callId = item.getCallId();
                fragment.callManager.getSipManager().attendedMerge(groupCallId, callId);
                fragment.callManager.showCallScreen();
            } catch (Exception exception) {

                Log.d("ConferenceManagerFragment", "merge fail: " + exception);
            }
        }
    }
}
