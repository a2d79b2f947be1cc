/*
 * Passes the id of the call stored in the tapped view's tag to the SIP manager's split, then shows
 * the call screen. An exception inside the try is only logged and skips showing the call screen.
 */
package com.alvavia.unifi.phone.fragment;

import android.util.Log;
import android.view.View;

import com.alvavia.sip.ISipCallInfo;

class ConferenceSplitClickListener implements View.OnClickListener {

    final ConferenceManagerFragment fragment;

    ConferenceSplitClickListener(ConferenceManagerFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        ISipCallInfo item = (ISipCallInfo) view.getTag();
        try {

            fragment.callManager.getSipManager().split(item.getCallId());
            fragment.callManager.showCallScreen();
        } catch (Exception exception) {

            Log.d("ConferenceManagerFragment", "split fail: " + exception);
        }
    }
}
