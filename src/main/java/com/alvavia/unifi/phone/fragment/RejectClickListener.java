/*
 * Rejects the ringing call when the reject button is tapped, after disabling both buttons.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class RejectClickListener implements View.OnClickListener
{
    final IncomingCallFragment fragment;

    RejectClickListener(IncomingCallFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.answerButton.setEnabled(false);
        // The disabled reject button makes IncomingTimeoutHandler skip its own hang-up.
        fragment.rejectButton.setEnabled(false);
        fragment.callController.getSipManager().hangupCall(fragment.getCallState());
    }
}
