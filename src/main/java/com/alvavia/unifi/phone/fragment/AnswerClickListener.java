/*
 * Answers the ringing call when the answer button is tapped, after locking both call buttons.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class AnswerClickListener implements View.OnClickListener
{
    final IncomingCallFragment fragment;

    AnswerClickListener(IncomingCallFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // The flag is cleared before the call is answered.
        fragment.stopRingtoneOnHide = false;
        fragment.answerButton.setEnabled(false);
        // Once the reject button is disabled, IncomingTimeoutHandler ignores a later timeout, so
        // an answered call is not hung up.
        fragment.rejectButton.setEnabled(false);
        fragment.callController.getSipManager().answerCall(fragment.getCallState());
    }
}
