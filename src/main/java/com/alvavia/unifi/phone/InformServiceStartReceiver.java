/*
 * Counts the broadcasts it receives in the activity's callCount and logs the running total.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class InformServiceStartReceiver extends BroadcastReceiver {

    final MainActivity mainActivity;

    InformServiceStartReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The count lives on the activity, not on this receiver, so it keeps growing across
        // broadcasts for as long as that activity instance lives.
        this.mainActivity.callCount += 1;
        Log.d("UVP-MainActivity", "mInformServiceBroadcastReceiver timesofInformServiceStart: "
                + this.mainActivity.callCount);
        if (this.mainActivity.callCount > 1) {
        }
    }
}
