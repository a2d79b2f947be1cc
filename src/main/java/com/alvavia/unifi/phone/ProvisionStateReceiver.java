/*
 * Reacts to provisioning broadcasts. A pending forced redirect wins only while provisionState is
 * still 0. Otherwise the new state and config version are stored, the version check is
 * rescheduled, an account is created on the first move away from 0, and the redirect service
 * starts on each entry into state 5.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvavia.unifi.provision.InformService;

/**
 * Tracks provisioning state in provisionState and the expected config version in currentSipUri.
 */
class ProvisionStateReceiver extends BroadcastReceiver {

    final MainActivity mainActivity;

    ProvisionStateReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("UVP-MainActivity", "mProvisionStateBroadcastReceiver " + intent);
        // On this path the intent's state is not read, so provisionState stays 0 until a later
        // broadcast.
        if (InformService.isForcedRedirect() && this.mainActivity.provisionState == 0) {
            Log.d("UVP-MainActivity", "mProvisionStateBroadcastReceiver force redirect.");
            InformService.clearForcedRedirect();
            this.mainActivity.startRedirectService();
        } else {
            Log.d("UVP-MainActivity",
                    "mProvisionStateBroadcastReceiver = " + InformService.getProvisionState(intent));
            // The old state is kept so the checks below act on transitions, not on repeated
            // broadcasts with the same state.
            final int preProversionState = this.mainActivity.provisionState;
            this.mainActivity.provisionState = InformService.getProvisionState(intent);
            this.mainActivity.currentSipUri = InformService.getCfgVersion(intent);

            // Removing before posting keeps at most one pending check. A burst of broadcasts runs
            // the check once, 5000 ms after the last of them.
            this.mainActivity.handler.removeCallbacks(this.mainActivity.cfgVersionCheckRunnable);
            this.mainActivity.handler.postDelayed(this.mainActivity.cfgVersionCheckRunnable, 5000L);
            Log.d("UVP-MainActivity", "mProvisionStateBroadcastReceiver preProversionState= "
                    + preProversionState + " mProvisionState= " + this.mainActivity.provisionState);

            if (preProversionState == 0
                    && this.mainActivity.provisionState != 0
                    && this.mainActivity.account == null) {
                // The null check keeps an existing account from being replaced.
                this.mainActivity.account = MainActivity.createAccount(context);
            }

            if (preProversionState != this.mainActivity.provisionState
                    && this.mainActivity.provisionState == 5) {
                this.mainActivity.startRedirectService();
            }

            this.mainActivity.showWelcomeIfNeeded();
        }
    }
}
