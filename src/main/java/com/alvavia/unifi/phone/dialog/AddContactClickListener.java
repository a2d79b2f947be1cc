/*
 * Button handler for the number dialog's add-contact choice: it passes the dialog's number to the
 * callback's onAddContact, then closes the shown dialog.
 */
package com.alvavia.unifi.phone.dialog;

import android.content.DialogInterface;

class AddContactClickListener implements DialogInterface.OnClickListener {

    final PhoneNumberDialog dialog;

    AddContactClickListener(PhoneNumberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.listener.onAddContact(this.dialog.number);
        this.dialog.dialog.dismiss();
    }
}
