/*
 * Decline button of the transfer prompt: it closes the prompt, hangs up the call at the stored
 * index through the SIP manager, then returns the controller to the new-call state.
 */
package com.alvavia.unifi.phone.dialog;

import android.view.View;

class DeclineTransferClickListener implements View.OnClickListener {

    final TransferConfirmDialog dialog;
    final int index;

    DeclineTransferClickListener(TransferConfirmDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismissDialog();

        dialog.phoneManager.getSipManager().hangupCall(index);
        dialog.phoneManager.returnToNewCall();
    }
}
