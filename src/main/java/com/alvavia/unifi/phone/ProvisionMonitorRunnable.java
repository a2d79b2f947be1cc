package com.alvavia.unifi.phone;

/**
 * Checks the provisioning state again and shows the welcome screen while the phone is not ready.
 */
class ProvisionMonitorRunnable implements Runnable {
    final MainActivity activity;

    ProvisionMonitorRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The check itself is in showWelcomeIfNeeded, and posting this again repeats it.
        activity.showWelcomeIfNeeded();
    }
}
