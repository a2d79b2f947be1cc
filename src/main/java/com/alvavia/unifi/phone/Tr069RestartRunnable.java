/*
 * Waits until the device has an IP address, polling every 2 s. It then calls reset() on the
 * activity's tr069 service if that service exists and getSize() is not 100, and running reports
 * whether a pass is in progress.
 */
package com.alvavia.unifi.phone;

import android.util.Log;

import com.alvavia.unifi.util.NetworkUtil;

class Tr069RestartRunnable implements Runnable {

    final MainActivity mainActivity;

    public boolean running;

    Tr069RestartRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        this.running = false;
    }

    public boolean isRunning() {
        return this.running;
    }

    @Override
    public void run() {
        try {
            this.running = true;
            Log.d("UVP-MainActivity", "ReStartTr069SessionRunnable start running!");
            // Wait until the device has an IP address
            while (NetworkUtil.getIpAddress(true) == null
                    || NetworkUtil.getIpAddress(true).length() == 0) {
                Log.d("UVP-MainActivity", "ReStartTr069SessionRunnable waiting ip get!");
                Thread.sleep(2000);
            }

            Log.d("UVP-MainActivity",
                    "ReStartTr069SessionRunnable ip get " + NetworkUtil.getIpAddress(true));

            // A null service skips the reset, and the pass still ends normally.
            if ((this.mainActivity.tr069Service != null) &&
                    (this.mainActivity.tr069Service.getSize() != 100)) {
                this.mainActivity.tr069Service.reset();
            }

            Log.d("UVP-MainActivity", "ReStartTr069SessionRunnable stop running!");
            this.running = false;
        } catch (Exception e) {
            Log.e("UVP-MainActivity", "tr069 IPC error");
        }
    }
}
