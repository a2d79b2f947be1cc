/*
 * Broadcast receiver that asks the activity's tr069Service to load. Any exception from that call
 * is logged and swallowed, so the receiver returns normally either way.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class Tr069BootstrapReceiver extends BroadcastReceiver {

    final MainActivity activity;

    Tr069BootstrapReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("UVP-MainActivity", "mStartTr069BootstrapReceiver()");
        try {
            activity.tr069Service.load();
        } catch (Exception e) {
            Log.e("UVP-MainActivity", "tr069 IPC error");
        }
    }
}
