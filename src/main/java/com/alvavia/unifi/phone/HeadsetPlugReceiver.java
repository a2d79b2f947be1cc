/*
 * Tracks wired headset plug events for the main activity. The "state" extra sets its
 * headsetPlugged flag, and then speakerphone routing and the in-call volume controller are
 * refreshed.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class HeadsetPlugReceiver extends BroadcastReceiver {

    final MainActivity activity;

    HeadsetPlugReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, and any value other than 1 counts as unplugged.
        int state = intent.getIntExtra("state", 0);
        activity.headsetPlugged = 1 == state;
        Log.d("UVP-MainActivity", "mHeadsetBroadcastReceiver mHeadsetPlug=" + activity.headsetPlugged);

        activity.updateSpeakerphone(true);
        activity.getInCallFragment().releaseVolumeController();
    }
}
