/*
 * Broadcast receiver that resets the activity's tr069Service. An exception from reset is only
 * logged, so the receiver returns normally either way.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class Tr069RestartReceiver extends BroadcastReceiver {

    final MainActivity activity;

    Tr069RestartReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("UVP-MainActivity", "mRestartTr069ServiceReceiver()");
        try {
            activity.tr069Service.reset();
        } catch (Exception e) {
            Log.e("UVP-MainActivity", "tr069 IPC error");
        }
    }
}
