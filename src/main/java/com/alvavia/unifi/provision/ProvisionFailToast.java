/*
 * Shows a long toast for a provisioning failure when run, using the provisioner's context. Status
 * 0 formats the localized failure text with the reason; any other status shows an empty toast.
 */
package com.alvavia.unifi.provision;

import android.widget.Toast;

import com.alvavia.uvp.R;

class ProvisionFailToast implements Runnable {
    final ProvisionManager provisioner;
    int status;
    String reason;

    public ProvisionFailToast(final ProvisionManager provisioner, final int status, final String reason) {
        this.provisioner = provisioner;
        this.status = status;
        this.reason = reason;
    }

    @Override
    public void run() {
        String message;

        switch (status) {
            case 0:
                message = String.format(provisioner.context
                        .getResources().getString(R.string.toast_provision_fail), reason);
                break;

            default:
                message = "";
                break;
        }
        Toast.makeText(provisioner.context, message, Toast.LENGTH_LONG).show();
    }
}
