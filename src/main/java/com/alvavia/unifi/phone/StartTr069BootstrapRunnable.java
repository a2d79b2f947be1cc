/*
 * Asks the TR-069 service to load its data; any exception, such as a failed remote call, is logged
 * and does not propagate out of the runnable.
 */
package com.alvavia.unifi.phone;

import android.util.Log;

class StartTr069BootstrapRunnable implements Runnable {
    final MainActivity activity;

    StartTr069BootstrapRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void run() {
        try {
            activity.tr069Service.load();
        } catch (Exception e) {
            Log.e("UVP-MainActivity", "mStartTr069BootstrapRunnable() error");
        }
    }
}
