/*
 * Runnable that asks the activity's provisionManager to start a provisioning task; it reads that
 * field only when run.
 */
package com.alvavia.unifi.phone;

/**
 * Starts a provisioning task.
 */
class ProvisionStartRunnable implements Runnable {
    final MainActivity activity;

    ProvisionStartRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.provisionManager.startProvisionTask();
    }
}
