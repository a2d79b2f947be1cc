/*
 * Chooses a provisioning server URL and asks the provisioner to download from it. The URL comes
 * either from the saved maintenance preferences or from DHCP-supplied system properties. The
 * preferences are read again on each run, so a changed setting takes effect on the next run.
 */
package com.alvavia.unifi.provision;

import android.util.Log;

import com.alvavia.unifi.dashboard.sip.SystemPropertyReader;
import com.alvavia.unifi.phone.fragment.MaintenancePrefs;

class SettingsProvisionRunnable implements Runnable {
    final ProvisionManager provisioner;

    SettingsProvisionRunnable(final ProvisionManager provisioner) {
        this.provisioner = provisioner;
    }

    public void run() {
        final MaintenancePrefs prefs = new MaintenancePrefs(provisioner.context);
        final String provisionServerURL = prefs.getProvisionServerUrl();
        final String provisionServerUsername = prefs.getProvisionServerUsername();
        final String provisionServerPassword = prefs.getProvisionServerPassword();
        final boolean allowOption66Override = prefs.isAllowOption66Override();

        Log.d("LocalProvisioner", "MaintenancePreferences: provisionServerURL: " + provisionServerURL);
        Log.d("LocalProvisioner", "MaintenancePreferences: provisionServerUsername: " + provisionServerUsername);
        // The password itself is never written to the log
        Log.d("LocalProvisioner", "MaintenancePreferences: provisionServerPassword: "
                + (provisionServerPassword != null && !provisionServerPassword.isEmpty() ? "****" : provisionServerPassword));
        Log.d("LocalProvisioner", "MaintenancePreferences: allowOption66Override: " + allowOption66Override);

        // With override off, the saved URL is passed as is, even when it is null or empty.
        if (!allowOption66Override) {
            provisioner.downloadProvisionFile(provisionServerURL);
        } else {
            // Lookup order is the Ethernet DHCP value, then the Wi-Fi DHCP value, then the saved
            // URL. For example, with no Ethernet value but a Wi-Fi value, the Wi-Fi URL is used.
            String option66Url = SystemPropertyReader.get("dhcp.eth0.provisionserver");
            Log.d("LocalProvisioner", "ProvisionServerURL(ethernet): " + option66Url);
            if (option66Url == null || option66Url.isEmpty()) {
                option66Url = SystemPropertyReader.get("dhcp.wlan0.provisionserver");
                Log.d("LocalProvisioner", "ProvisionServerURL(wifi): " + option66Url);
                if (option66Url == null || option66Url.isEmpty()) {
                    // Falls back to the saved URL, which may itself be empty.
                    option66Url = prefs.getProvisionServerUrl();
                }
            }
            provisioner.downloadProvisionFile(option66Url);
        }
    }
}
