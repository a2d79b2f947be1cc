/*
 * Rebinds the activity to its tr069 service when an app-update-completed broadcast arrives, unless
 * tr069Bound already records a binding.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AppUpdateReceiver extends BroadcastReceiver {

    final MainActivity mainActivity;

    AppUpdateReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("ubnt.intent.action.APP_UPDATE_COMPLETED")) {
            // This check skips bindTr069Service while a binding is already recorded, so repeated
            // update broadcasts do not bind again.
            if (!this.mainActivity.tr069Bound)
                this.mainActivity.bindTr069Service();
        }
    }
}
