package com.alvavia.unifi.phone;

/**
 * Ends locating and hides the locate highlight.
 */
class StopLocateRunnable implements Runnable {
    final MainActivity activity;

    StopLocateRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Safe to post even when locating is not on only if stopLocate allows it.
        activity.stopLocate();
    }
}
