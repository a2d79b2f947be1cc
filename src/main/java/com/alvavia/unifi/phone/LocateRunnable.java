package com.alvavia.unifi.phone;

/**
 * Shows the locate highlight, as the TR-069 service asks when it locates the phone.
 */
class LocateRunnable implements Runnable {
    final MainActivity activity;

    LocateRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Each run starts locating; nothing here checks whether locating is already on.
        activity.startLocate();
    }
}
