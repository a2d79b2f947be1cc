/*
 * Compares the config version that ProvisionStateReceiver stored in currentSipUri with the version
 * sipManager reports now. When the two differ, it reloads the system config through InformService.
 */
package com.alvavia.unifi.phone;

import android.util.Log;

import com.alvavia.unifi.provision.InformService;

class CfgVersionCheckRunnable implements Runnable {

    final MainActivity mainActivity;

    CfgVersionCheckRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        // A null or empty expected version skips the check, so nothing is reloaded before a
        // version is known.
        if (this.mainActivity.currentSipUri != null && this.mainActivity.currentSipUri.length() != 0) {
            final String now = this.mainActivity.sipManager.getCfgVersion();
            if (!this.mainActivity.currentSipUri.equals(now)) {
                Log.d("UVP-MainActivity", "cfgversion " + this.mainActivity.currentSipUri + " != " + now
                        + ", reload system-cfg now");
                InformService.reloadSystemCfg(this.mainActivity);
            }
        }
    }
}
