/*
 * Unbinds the SIP manager, then schedules dialTimeoutRunnable on the activity's handler to run 10
 * seconds (10000 ms) later.
 */
package com.alvavia.unifi.phone;

class RefreshSipRunnable implements Runnable {
    final MainActivity activity;

    RefreshSipRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void run() {
        activity.sipManager.unbind();
        activity.handler.postDelayed(activity.dialTimeoutRunnable, 10000);
    }
}
