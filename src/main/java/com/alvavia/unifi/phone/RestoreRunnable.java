/*
 * Refreshes the voicemail status on the activity each time it runs and keeps no state of its own.
 */
package com.alvavia.unifi.phone;

class RestoreRunnable implements Runnable {

    final MainActivity mainActivity;

    RestoreRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        this.mainActivity.updateVoicemailStatus();
    }
}
