/*
 * Maps a USB headset broadcast onto the in-call screen: when the intent carries a "state" extra, 1
 * means connected and any other value means disconnected, and the result goes to setAnswering.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

class UsbHeadsetReceiver extends BroadcastReceiver {

    final MainActivity activity;

    UsbHeadsetReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, absent extras or a missing "state" key leave the in-call fragment
        // untouched.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("state")) {
                boolean isConnected = 1 == bundle.getInt("state");
                Log.d("UVP-MainActivity", "mUsbHeadsetReceiver isConnected: " + isConnected);
                activity.getInCallFragment().setAnswering(isConnected);
            }
        }
    }
}
