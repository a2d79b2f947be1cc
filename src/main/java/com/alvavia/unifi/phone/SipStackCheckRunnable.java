/*
 * Reconnects the SIP manager only when it is not bound and then schedules dialTimeoutRunnable for
 * 10 seconds later; a bound manager leaves nothing scheduled.
 */
package com.alvavia.unifi.phone;

class SipStackCheckRunnable implements Runnable {
    final MainActivity activity;

    SipStackCheckRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void run() {
        if (!activity.sipManager.isBound()) {
            activity.sipManager.connect();
            activity.handler.postDelayed(activity.dialTimeoutRunnable, 10000);
        }
    }
}
