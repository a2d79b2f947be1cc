/*
 * Runnable that hands a profile update for one call id to the SIP manager, then pauses the running
 * thread for 200 ms; an interrupt during the pause is ignored.
 */
package com.alvavia.unifi.phone;

import android.os.Bundle;

class CallActionRunnable implements Runnable {
    final MainActivity activity;
    Bundle bundle;
    int callId;

    public CallActionRunnable(MainActivity mainActivity, int in_callId, Bundle in_bundle) {
        activity = mainActivity;
        callId = in_callId;
        bundle = in_bundle;
    }

    public void run() {
        activity.sipManager.modifyProfile(callId, bundle);
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }
    }
}
