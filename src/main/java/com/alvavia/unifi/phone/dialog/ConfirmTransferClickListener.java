/*
 * Confirm button of the transfer prompt: it closes the prompt, then asks the call controller for
 * an attended transfer to the account's target call id on the given profile index.
 */
package com.alvavia.unifi.phone.dialog;

import android.view.View;

import com.alvavia.sip.ISipCallInfo;

class ConfirmTransferClickListener implements View.OnClickListener {

    final TransferConfirmDialog dialog;
    final ISipCallInfo account;
    final int profileIndex;

    ConfirmTransferClickListener(TransferConfirmDialog dialog, ISipCallInfo account, int profileIndex) {
        this.dialog = dialog;
        this.account = account;
        this.profileIndex = profileIndex;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismissDialog();

        try {
            // Any exception from getMediaInfo or attendedTransfer is caught and dropped, and the
            // prompt is already closed by then.
            this.dialog.phoneManager.attendedTransfer(this.account.getMediaInfo().targetCallId, this.profileIndex);
        } catch (Exception e) {
        }
    }
}
