/*
 * On any button index it receives, unregisters this device through InformService, using the about
 * fragment's activity.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.DialogInterface;

import com.alvavia.unifi.provision.InformService;

class InformDialogClickListener implements DialogInterface.OnClickListener {
    final AboutClearDataListener host;

    InformDialogClickListener(AboutClearDataListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface d, int i) {
        InformService.unregisterDevice(host.aboutFragment.getActivity());
    }
}
