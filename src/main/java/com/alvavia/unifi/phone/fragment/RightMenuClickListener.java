package com.alvavia.unifi.phone.fragment;

import android.util.Log;
import android.view.View;

import com.alvavia.sip.SipManager;

/**
 * Toggles hold on the current call from the right menu button. It acts only when the call's error
 * code is 100, and the button is locked briefly after each toggle.
 */
class RightMenuClickListener implements View.OnClickListener
{
    final InCallScreenFragment fragment;

    RightMenuClickListener(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        SipManager sipManager = fragment.callService.getSipManager();
        try {
            // Any other code is logged and the tap is ignored.
            if (fragment.currentCall.getErrorCode() != 100) {
               Log.d("InCallScreenFragment", "mRightMenuButtonClickListener onClick() " +
                       "ignored!");
           } else if (fragment.isCallMediaHeld(fragment.currentCall)) {
               // Flag 102 goes with the unhold request and 101 with the hold request.
               fragment.currentCall.setCallFlags(102);
               // DelayedEnableRunnable disables the button for 500 ms, which blocks rapid repeat
               // taps.
               fragment.handler.post(new DelayedEnableRunnable(fragment, view));
               sipManager.unholdCall(fragment.currentCallId);
            } else {
                fragment.currentCall.setCallFlags(101);
                fragment.handler.post(new DelayedEnableRunnable(fragment, view));
                sipManager.holdCall(fragment.currentCallId);
           }
        } catch (Exception e) {
            // A failure is logged and the tap has no other effect.
            Log.d("InCallScreenFragment", "mRightMenuButtonClickListener onClick() failed: " + e);
            e.printStackTrace();
        }
    }
}
