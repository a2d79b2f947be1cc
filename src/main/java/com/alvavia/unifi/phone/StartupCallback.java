/*
 * Reacts to the SIP service connection. On connect it first registers the activity's SIP listener,
 * then resets and refreshes the screens and voicemail status and finishes redirect handling. On
 * disconnect it schedules dialTimeoutRunnable for 10 seconds later.
 */
package com.alvavia.unifi.phone;

import com.alvavia.sip.ConnectionListener;

class StartupCallback implements ConnectionListener {
    final MainActivity activity;

    StartupCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void onConnected() {
        activity.sipManager.registerListener(activity.sipServiceListener);
        activity.returnToNewCall();
        activity.showWelcomeIfNeeded();
        activity.showCallScreen();
        activity.updateVoicemailStatus();
        activity.scheduleFragmentRefresh();
        activity.onRedirectFinished();
    }

    public void onDisconnected() {
        activity.handler.postDelayed(activity.dialTimeoutRunnable, 10000);
    }
}
