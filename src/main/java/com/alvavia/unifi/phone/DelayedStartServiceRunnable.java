/*
 * Runnable that starts the inform service with the activity as its context; any delay comes from
 * how it is posted.
 */
package com.alvavia.unifi.phone;

import com.alvavia.unifi.provision.InformService;

/**
 * Starts the inform service.
 */
class DelayedStartServiceRunnable implements Runnable {
    final MainActivity activity;

    DelayedStartServiceRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InformService.start(activity);
    }
}
