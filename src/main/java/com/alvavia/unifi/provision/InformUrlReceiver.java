/*
 * Broadcast receiver that copies the intent's "url" extra into the sign-in activity's
 * controllerUrl field and logs it. Each broadcast overwrites the previous value, and an intent
 * without the extra stores null.
 */
package com.alvavia.unifi.provision;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class InformUrlReceiver extends BroadcastReceiver {
    final ControllerSignInActivity activity;

    InformUrlReceiver(final ControllerSignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String tempurl = intent.getStringExtra("url");
        this.activity.controllerUrl = tempurl;
        Log.d(ControllerSignInActivity.TAG, "mInformUrl:" + this.activity.controllerUrl);
    }
}
