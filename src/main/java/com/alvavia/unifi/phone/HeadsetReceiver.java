/*
 * Reads the intent's state and microphone extras and logs them; it changes no state in the
 * activity.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class HeadsetReceiver extends BroadcastReceiver {

    final MainActivity mainActivity;

    HeadsetReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final boolean plugged = 0 != intent.getExtras().getInt("state");
        // Any nonzero state counts as plugged, but microphone is true only when plugged and the
        // extra is exactly 1.
        final boolean microphone = plugged && 1 == intent.getExtras().getInt("microphone");

        Log.d("UVP-MainActivity", "Headset status changed: plugged=" + plugged +
                ", microphone=" + microphone);
    }
}
