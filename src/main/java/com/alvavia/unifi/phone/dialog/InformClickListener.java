/*
 * Accept button of the update dialog. The system flag picks updateSystem or updateApp on
 * InformService; each gets the update info and the address, with the last two arguments null. The
 * dialog is then dismissed.
 */
package com.alvavia.unifi.phone.dialog;

import android.content.DialogInterface;

import com.alvavia.unifi.provision.InformService;

class InformClickListener implements DialogInterface.OnClickListener {

    final UpdateDialog dialog;

    InformClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        if (this.dialog.system) {
            InformService.updateSystem(this.dialog.getContext(), this.dialog.updateInfo, this.dialog.address, null, null);
        } else {
            InformService.updateApp(this.dialog.getContext(), this.dialog.updateInfo, this.dialog.address, null, null);
        }
        this.dialog.dialog.dismiss();
    }

}
