/*
 * When run, downloads the provision file from the provisioner's redirect URL. The URL is read at
 * run time, not at construction, and a null or empty URL leaves only the log line.
 */
package com.alvavia.unifi.provision;

import android.util.Log;

class RedirectProvisionRunnable implements Runnable {
    final ProvisionManager provisioner;

    RedirectProvisionRunnable(final ProvisionManager provisioner) {
        this.provisioner = provisioner;
    }

    public void run() {
        Log.d("LocalProvisioner", "mRedirectXMLProvisionRunnable, RedirectUrl: " + provisioner.redirectUrl);
        if (provisioner.redirectUrl != null && !provisioner.redirectUrl.isEmpty()) {
            provisioner.downloadProvisionFile(provisioner.redirectUrl);
        }
    }
}
