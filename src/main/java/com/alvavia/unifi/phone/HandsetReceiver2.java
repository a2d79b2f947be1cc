/*
 * Relays handset broadcasts to the activity. A hook change updates handsetOnHook and then calls
 * onHandsetHookChanged, while a mute change refreshes the in-call screen.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HandsetReceiver2 extends BroadcastReceiver {

    final MainActivity mainActivity;

    HandsetReceiver2(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (action != null) {
            if ("ubnt.intent.action.HANDSET_HOOK_CHANGED".equals(action)) {
                // The field is set before onHandsetHookChanged is called. A missing extra counts
                // as on hook.
                this.mainActivity.handsetOnHook = intent.getBooleanExtra("HANDSET_ON_HOOK", true);
                this.mainActivity.onHandsetHookChanged();
            } else if ("ubnt.intent.action.HANDSET_MUTE_CHANGED".equals(action)) {
                // A missing mute extra counts as not muted.
                boolean mute = intent.getBooleanExtra("HANDSET_ON_MUTE", false);
                this.mainActivity.refreshInCallScreen(mute);
            }
        }
    }
}
