/*
 * Lets contact-saving code run against the main activity: it supplies the activity as the context
 * and the activity's handler, and for each saved BLF buddy it only logs the count.
 */
package com.alvavia.unifi.phone;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.util.ContactSaveListener;

class PresenceUpdateListener implements ContactSaveListener {

    final MainActivity activity;

    PresenceUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void onContactSaved(BlfBuddy buddy, int count) {
        Log.d("UVP-MainActivity", "mUpdatePresencesListener onUpdateComplete:" + count);
    }

    @Override
    public Handler getHandler() {
        return activity.handler;
    }
}
