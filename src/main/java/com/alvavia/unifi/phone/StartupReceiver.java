/*
 * On any broadcast, sets the activity's handsetFlag and then re-runs the welcome-screen check, so
 * the flag is already set when the check runs.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StartupReceiver extends BroadcastReceiver {

    final MainActivity mainActivity;

    StartupReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mainActivity.handsetFlag = true;
        this.mainActivity.showWelcomeIfNeeded();
    }
}
