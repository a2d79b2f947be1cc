package com.alvavia.unifi.phone.fragment;

import android.util.Log;
import android.view.View;

import com.alvavia.sip.SipManager;

/**
 * Toggles hold on the current call from the hold button, based on whether its media is held.
 */
class HoldClickListener implements View.OnClickListener
{
    final InCallScreenFragment fragment;

    HoldClickListener(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        SipManager sipManager = fragment.callService.getSipManager();
        try {
            Log.i("InCallScreenFragment", "Hold status:" + fragment.currentCall.getErrorCode());
            // A held call is unheld; flag 102 marks the unhold request.
            if (fragment.isCallMediaHeld(fragment.currentCall)) {
                fragment.currentCall.setCallFlags(102);
                // Posted before the SIP request so the button is briefly disabled against repeated
                // taps.
                fragment.handler.post(new DelayedEnableRunnable(fragment, view));
                sipManager.unholdCall(fragment.currentCallId);
                fragment.holdIcon.setSelected(true);
            } else {
                // Flag 101 marks a hold request before it is sent.
                fragment.currentCall.setCallFlags(101);
                fragment.handler.post(new DelayedEnableRunnable(fragment, view));
                sipManager.holdCall(fragment.currentCallId);
                fragment.holdIcon.setSelected(false);
            }
        } catch (Exception e) {
        }
    }
}
