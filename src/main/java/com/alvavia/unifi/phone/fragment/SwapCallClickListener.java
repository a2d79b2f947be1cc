package com.alvavia.unifi.phone.fragment;

import android.view.View;

/**
 * Hangs up the current call, then lets the call service swap to another call.
 */
class SwapCallClickListener implements View.OnClickListener
{
    final InCallScreenFragment fragment;

    SwapCallClickListener(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // Hang-up is issued first, then the call screen is shown again.
        fragment.callService.getSipManager().hangupCall(fragment.currentCallId);
        fragment.callService.showCallScreen();
    }
}
