/*
 * Negative-button handler of the update dialog that only dismisses the shown dialog and starts
 * nothing.
 */
package com.alvavia.unifi.phone.dialog;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final UpdateDialog dialog;

    DismissClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        this.dialog.dialog.dismiss();
    }

}
