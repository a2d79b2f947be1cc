/*
 * Copies an inform status broadcast into the fragment's fields, then refreshes the fragment's
 * display through updateInformStatus.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class InformStatusReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // informActive and informEnabling both take the enabled extra, which is false when absent.
        fragment.informEnabling = fragment.informActive = intent.getBooleanExtra("enabled", false);
        // The error_desc extra is stored as informAddress, which the status dialog shows as its
        // message.
        fragment.informAddress = intent.getStringExtra("error_desc");
        fragment.informState = intent.getIntExtra("state", 0);
        // The broadcast URL fills informUrl only when the fragment has no URL of its own.
        if (fragment.isInformUrlEmpty())
            fragment.informUrl = intent.getStringExtra("url");
        // When these extras are absent, the error defaults to 11 and next defaults to 0.
        int i = intent.getIntExtra("error", 11);
        long l = intent.getLongExtra("next", 0L);
        fragment.updateInformStatus(l, i);
    }

    final ControllerPreferenceFragment fragment;

    InformStatusReceiver(ControllerPreferenceFragment controllerpreferencefragment)
    {
        fragment = controllerpreferencefragment;
    }
}
