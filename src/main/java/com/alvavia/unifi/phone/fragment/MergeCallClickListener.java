/*
 * Opens the transfer menu, anchored on the transfer button, for the current call id and call.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class MergeCallClickListener implements View.OnClickListener
{
    final InCallScreenFragment fragment;

    MergeCallClickListener(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.callMuteController.showTransferMenu(fragment.transferButton, fragment.currentCallId, fragment.currentCall);
    }
}
