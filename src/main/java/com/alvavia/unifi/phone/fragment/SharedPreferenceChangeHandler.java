/*
 * Keeps the call preference screen and the wider system in step with four shared-preference keys.
 * Sidetone changes update the checkbox and the sidetone controller, and the listen-handset key
 * refreshes its checkbox. The call-wait key updates its checkbox and sends a broadcast, while the
 * speaker-ringtone key only sends one. Changes to any other key are ignored.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

class SharedPreferenceChangeHandler implements SharedPreferences.OnSharedPreferenceChangeListener {
    final CallPreferenceFragment fragment;

    SharedPreferenceChangeHandler(CallPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

        if (s.equals("check_sidetone_enable")) {

            // A missing entry counts as enabled.
            Boolean value = sharedPreferences.getBoolean(s, true);
            Log.d("CallPreferenceFragment", "onSharedPreferenceChanged (" + s + ") " + value);

            fragment.sidetonePref.setChecked(value);
            if (value) {

                fragment.sidetoneController.setSidetone(true);
            } else {

                fragment.sidetoneController.setSidetone(false);
            }
        } else if (s.equals("check_listen_handset_event")) {
            Log.d("CallPreferenceFragment", "onSharedPreferenceChanged (" + s + ") " + sharedPreferences.getBoolean(s, false));
            // The logged value uses a default of false. An absent entry has been moved into the UI
            // preferences by MainActivity, so the checkbox shows the value there.
            fragment.listenHandsetPref.setChecked(ControllerPreferenceFragment.getMovedUiBoolean(
                    fragment.getActivity(), "check_listen_handset_event", true));
        } else if (s.equals("check_disable_call_wait")) {
            Log.d("CallPreferenceFragment", "onSharedPreferenceChanged (" + s + ") " + sharedPreferences.getBoolean(s, false));
            // The key is read twice, once for the log and once for the checkbox, both with a
            // default of false.
            Boolean disable_callwait = sharedPreferences.getBoolean("check_disable_call_wait", false);
            fragment.disableCallWaitPref.setChecked(disable_callwait);

            // The broadcast carries no extras; only the action announces the change.
            Intent intent = new Intent();
            intent.setAction("ubnt.intent.action.DISABLE_CALL_WAIT");

            fragment.getActivity().sendBroadcast(intent);
        } else if (s.equals("check_speaker_always_ringtone")) {
            Boolean dialNow = sharedPreferences.getBoolean(s, false);

            // The flag is sent as a string: true becomes "1", and false or a missing entry becomes
            // "0".
            String dialKey;
            if (true == dialNow) {
                dialKey = "1";
            } else {
                dialKey = "0";
            }

            Intent intent = new Intent();
            intent.setAction("ubnt.intent.action.SPEAKER_ALWAYS_RINGTONE");
            intent.putExtra("enabled", dialKey);

            fragment.getActivity().sendBroadcast(intent);
        }
    }
}
