/*
 * On each broadcast, re-runs the welcome-screen check and starts blfHandlerTask on a new thread
 * when the device's IP address differs from the last one seen.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvavia.unifi.util.NetworkUtil;

class IpChangeReceiver extends BroadcastReceiver {

    final MainActivity mainActivity;

    IpChangeReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mainActivity.showWelcomeIfNeeded();
        String str = NetworkUtil.getIpAddress(true);
        // isRunning() prevents a second thread while one is active. The null checks mean no start
        // happens on the first address seen, while ipAddress is still null, or while no address is
        // available.
        if (!this.mainActivity.blfHandlerTask.isRunning()
                && this.mainActivity.ipAddress != null
                && str != null
                && !this.mainActivity.ipAddress.equals(str)) {
            Log.d("UVP-MainActivity",
                    "ReStartTr069SessionRunnable Thread start!  newIp: " + str);
            // Each start runs the same runnable instance on a fresh thread.
            new Thread(this.mainActivity.blfHandlerTask).start();
        }
        // The new address is stored whenever it is not null.
        if (str != null) {
            this.mainActivity.ipAddress = str;
        }
    }
}
