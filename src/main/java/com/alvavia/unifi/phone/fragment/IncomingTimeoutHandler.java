/*
 * Hangs up an unanswered incoming call when a timeout message arrives. It disables both buttons
 * and sends SIP status 487 (Request Terminated).
 */
package com.alvavia.unifi.phone.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class IncomingTimeoutHandler extends Handler
{
    final IncomingCallFragment fragment;

    IncomingTimeoutHandler(IncomingCallFragment fragment, Looper looper)
    {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // If reject button is already disabled,
        // ignore the timeout
        if (1000 == msg.what && fragment.rejectButton.isEnabled()) {
            fragment.answerButton.setEnabled(false);
            fragment.rejectButton.setEnabled(false);
            fragment.callController.getSipManager().hangupCallWithStatusCode(fragment.getCallState(),
                    487);
        }
    }
}
