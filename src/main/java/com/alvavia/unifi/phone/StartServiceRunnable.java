/*
 * Starts a service from the given context with the given intent, then pauses the running thread
 * for 50 ms. An interrupt during the pause is ignored.
 */
package com.alvavia.unifi.phone;

import android.content.Context;
import android.content.Intent;

class StartServiceRunnable implements Runnable {
    final MainActivity activity;
    Context context;
    Intent intent;

    public StartServiceRunnable(MainActivity mainActivity, Context in_context, Intent in_intent) {
        activity = mainActivity;
        context = in_context;
        intent = in_intent;
    }

    public void run() {
        context.startService(intent);
        try {
            Thread.sleep(50);
        } catch (Exception e) {
        }
    }
}
