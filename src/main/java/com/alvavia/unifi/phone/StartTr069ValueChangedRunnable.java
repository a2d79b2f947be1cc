/*
 * Asks the TR-069 service to save its values; any exception, such as a failed remote call, is
 * logged and does not propagate out of the runnable.
 */
package com.alvavia.unifi.phone;

import android.util.Log;

class StartTr069ValueChangedRunnable implements Runnable {
    final MainActivity activity;

    StartTr069ValueChangedRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void run() {
        try {
            activity.tr069Service.save();
        } catch (Exception e) {
            Log.e("UVP-MainActivity", "mStartTr069ValueChangedRunnable() error");
        }
    }
}
