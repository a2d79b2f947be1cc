/*
 * Rebuilds the fragment's view of the current calls from the SIP manager. Calls without a call
 * group go into heldCalls, and calls with one go into conferenceMembers. It then recomputes
 * conferenceCallId and activeCallId through the fragment's helpers and shows or hides the
 * conference, add-people and held-call sections. Finally it redraws both adapters, refreshes the
 * host name and titles, and resets selectedStates to one false entry per member.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

import java.util.Arrays;

import com.alvavia.sip.ISipCallGroupInfo;
import com.alvavia.sip.ISipCallInfo;
import com.alvavia.sip.SipManager;

class ConferenceCallReloader implements Runnable {
    final ConferenceManagerFragment fragment;

    ConferenceCallReloader(ConferenceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        fragment.conferenceMembers.clear();
        fragment.heldCalls.clear();
        fragment.conferenceCallId = -1;
        fragment.activeCallId = -1;

        SipManager sipManager = fragment.callManager.getSipManager();
        // Without a SIP manager the count is 0, so both lists stay empty and every section below
        // is hidden.
        int callCount = (sipManager == null) ? 0 : sipManager.getCallCount();

        for (int index = 0; index < callCount; index++) {

            ISipCallInfo call = sipManager.getCallInfo(index);

            int callId = -1;
            // A call whose id or group cannot be read is skipped entirely, not listed with id -1.
            try {

                callId = (call == null) ? -1 : call.getCallId();
            } catch (Exception e) {
                continue;
            }

            ISipCallGroupInfo callGroup = null;
            try {

                callGroup = (call == null) ? null : call.getCallGroup();
            } catch (Exception e) {
                continue;
            }

            if (call == null)
                continue;

            if (callGroup == null) {

                if ((-1 == fragment.conferenceCallId)) {

                    fragment.conferenceCallId = callId;
                }

                fragment.heldCalls.add(call);

            } else {

                if ((-1 == fragment.conferenceCallId) && (fragment.isActive2(call))) {

                    fragment.activeCallId = callId;
                }

                fragment.conferenceMembers.add(call);
            }
        }

        // These helpers give the final ids; the values set inside the loop are replaced here.
        fragment.conferenceCallId = fragment.getFirstConferenceCallId2();
        fragment.activeCallId = fragment.getFirstActiveCallId2();

        fragment.conferenceLayout.setVisibility((fragment.conferenceMembers.size() == 0)
                ? View.GONE
                : View.VISIBLE);
        // The add-people row appears only while there is at least one member and fewer than
        // DEFAULT_COLUMNS members.
        fragment.addConferencePeopleLayout.setVisibility((fragment.conferenceMembers.size() == 0)
                || (fragment.conferenceMembers.size() >= ConferenceManagerFragment.DEFAULT_COLUMNS)
                ? View.GONE
                : View.VISIBLE);

        fragment.callLayout.setVisibility((fragment.heldCalls.size() == 0)
                ? View.GONE
                : View.VISIBLE);

        fragment.conferenceAdapter.notifyDataSetChanged();
        fragment.callAdapter.notifyDataSetChanged();

        fragment.updateHostName();
        fragment.updateTitles();

        fragment.selectedStates = new Boolean[fragment.conferenceMembers.size()];
        Arrays.fill(fragment.selectedStates, false);
    }
}
