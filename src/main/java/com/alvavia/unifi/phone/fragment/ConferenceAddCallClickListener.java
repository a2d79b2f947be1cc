/*
 * Puts the call manager into conference add-call mode for the current call and then opens the
 * add-call tab.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

import com.alvavia.sip.ISipCallInfo;
import com.alvavia.unifi.phone.CallTransferMode;

class ConferenceAddCallClickListener implements View.OnClickListener {
    final ConferenceManagerFragment fragment;

    ConferenceAddCallClickListener(ConferenceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // -1 means unset. For example, conferenceCallId -1 and activeCallId 4 make call 4 the one
        // handed to setCallMode.
        int activeCallId = (-1 != fragment.conferenceCallId)
                ? fragment.conferenceCallId
                : fragment.activeCallId;

        ISipCallInfo callInfo = fragment.callManager.getSipManager().getCallInfoById(activeCallId);
        fragment.callManager.setCallMode(CallTransferMode.CONFERENCE_ADD_CALL, callInfo);

        fragment.callManager.showAddCallTab();
    }
}
