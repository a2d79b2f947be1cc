/*
 * Positive-button handler of the number dialog: it hands the number to the callback's onCall, then
 * dismisses the dialog it belongs to.
 */
package com.alvavia.unifi.phone.dialog;

import android.content.DialogInterface;

class CallClickListener implements DialogInterface.OnClickListener {

    final PhoneNumberDialog dialog;

    CallClickListener(PhoneNumberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.listener.onCall(this.dialog.number);
        this.dialog.dialog.dismiss();
    }
}
