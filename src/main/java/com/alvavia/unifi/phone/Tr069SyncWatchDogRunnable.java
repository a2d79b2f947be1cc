package com.alvavia.unifi.phone;

/**
 * Posts the TR-069 sync, which hands the TR-069 binding to the SIP provisioner.
 */
class Tr069SyncWatchDogRunnable implements Runnable {
    final MainActivity activity;

    Tr069SyncWatchDogRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Hands the sync to tr069Handler, so it runs on that handler's thread, not the caller's.
        activity.tr069Handler.post(activity.tr069SyncRunnable);
    }
}
