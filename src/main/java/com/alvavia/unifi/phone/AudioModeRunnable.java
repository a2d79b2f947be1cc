/*
 * Applies the audio mode stored in the activity's dialAttempts field to the audio manager. For a
 * call mode it also chooses Bluetooth SCO routing and a microphone transmit level.
 */
package com.alvavia.unifi.phone;

import com.alvavia.unifi.util.AudioUtils;

class AudioModeRunnable implements Runnable {
    final MainActivity activity;

    AudioModeRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void run() {
        // Nothing happens when the mode already matches, so posting this runnable repeatedly
        // changes nothing after the first run.
        if (activity.audioManager.getMode() != activity.dialAttempts) {
            activity.audioManager.setMode(activity.dialAttempts);
            if (AudioUtils.isCallMode(activity.dialAttempts)) {
                // A connected Bluetooth headset gets level 16 and SCO routing, then returns before
                // the SCO stop below.
                if (activity.isBluetoothHeadsetConnected()) {
                    activity.adjustMicTxLevel(16.0f);
                    activity.audioManager.startBluetoothSco();
                    return;
                }
                // Without Bluetooth, the level is 2 when the handset is off hook and 1 when it is
                // on hook, and then SCO is stopped.
                if (!activity.handsetOnHook) {
                    activity.adjustMicTxLevel(2.0f);
                } else {
                    activity.adjustMicTxLevel(1.0f);
                }
                activity.audioManager.stopBluetoothSco();
            }
        }
    }
}
