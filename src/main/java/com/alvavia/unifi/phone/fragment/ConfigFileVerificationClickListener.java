/*
 * Saves the username and password typed into the config-file verification dialog to
 * MaintenancePrefs and persists them. It then starts the host's provision task if the dialog has a
 * host. Saving comes first, so the credentials are stored before provisioning begins.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.DialogInterface;

class ConfigFileVerificationClickListener implements DialogInterface.OnClickListener {
    final ConfigFileVerificationDialog dialog;

    ConfigFileVerificationClickListener(ConfigFileVerificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int i) {
        MaintenancePrefs prefs = new MaintenancePrefs(dialog.context);
        prefs.setProvisionServerUsername(dialog.usernameField.getText().toString());
        prefs.setProvisionServerPassword(dialog.passwordField.getText().toString());
        prefs.save(dialog.context);

        if (dialog.phoneHost != null) {
            dialog.phoneHost.startProvisionTask();
        }
    }
}
