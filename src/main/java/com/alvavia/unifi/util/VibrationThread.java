/*
 * Repeats a vibration for as long as the controller's vibrating flag stays true.
 */
package com.alvavia.unifi.util;

import android.os.SystemClock;

class VibrationThread extends Thread {
    final VibrationController controller;

    VibrationThread(VibrationController controller) {
        this.controller = controller;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        // Each pass starts a one-second vibration and sleeps two seconds, because vibrate does not
        // wait for the vibration to end. The flag is therefore checked only every two seconds, and
        // clearing it lets the current cycle finish.
        while (this.controller.vibrating) {
            this.controller.vibrator.vibrate(1000L);
            SystemClock.sleep(2000L);
        }
    }
}
