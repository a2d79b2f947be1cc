/*
 * Passes the id of the call stored in the tapped view's tag to the SIP manager's
 * splitAndHangupCall, then shows the call screen. Any exception inside the try is only logged at
 * debug level, and the call screen is then not shown.
 */
package com.alvavia.unifi.phone.fragment;

import android.util.Log;
import android.view.View;

import com.alvavia.sip.ISipCallInfo;

class ConferenceHangupClickListener implements View.OnClickListener {
    final ConferenceManagerFragment fragment;

    ConferenceHangupClickListener(ConferenceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        ISipCallInfo item = (ISipCallInfo) view.getTag();
        try {

            fragment.callManager.getSipManager().splitAndHangupCall(item.getCallId());
            fragment.callManager.showCallScreen();
        } catch (Exception exception) {

            Log.d("ConferenceManagerFragment", "hangup fail: " + exception);
        }
    }
}
