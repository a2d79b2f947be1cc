/*
 * Row click handler for the SIP profile dialog: it reports the clicked position as the profile
 * index, then dismisses the dialog.
 */
package com.alvavia.unifi.phone.dialog;

import android.content.DialogInterface;

class SipProfileSelectListener implements DialogInterface.OnClickListener {

    final SipProfileDialog dialog;

    SipProfileSelectListener(SipProfileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.listener.onProfileSelected(which);
        this.dialog.dialog.dismiss();
    }
}
