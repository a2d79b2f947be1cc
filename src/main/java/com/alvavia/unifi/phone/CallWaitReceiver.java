/*
 * Refreshes the activity's callWaitDisabled field from the default shared preferences whenever a
 * disable-call-wait broadcast arrives; no extras are read from the intent.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

class CallWaitReceiver extends BroadcastReceiver {

    final MainActivity mainActivity;

    CallWaitReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("ubnt.intent.action.DISABLE_CALL_WAIT")) {
            try {
                // The value comes from the stored preference, not from the intent, so
                // check_disable_call_wait must be written before this broadcast is sent.
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                        this.mainActivity);

                // false is returned when the key has never been written.
                this.mainActivity.callWaitDisabled = sharedPreferences.getBoolean("check_disable_call_wait",
                        false);
                Log.d("UVP-MainActivity",
                        "mDisableCallWaitBroadcastReceiver mCallWaitDisabled :"
                                + this.mainActivity.callWaitDisabled);
            } catch (Exception e) {
                // Any failure is only logged, and callWaitDisabled keeps its previous value.
                Log.e("UVP-MainActivity", "mDisableCallWaitBroadcastReceiver fail: " + e);
            }
        }
    }
};
