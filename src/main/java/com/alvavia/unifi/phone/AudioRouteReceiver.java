/*
 * On every broadcast it receives, whatever the intent's action, it calls onCallScreenShown on the
 * incoming-call fragment and then releaseVolumeController on the in-call fragment, in that order.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AudioRouteReceiver extends BroadcastReceiver {

    final MainActivity mainActivity;

    AudioRouteReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        this.mainActivity.getIncomingCallFragment().onCallScreenShown();
        this.mainActivity.getInCallFragment().releaseVolumeController();

    }
}
