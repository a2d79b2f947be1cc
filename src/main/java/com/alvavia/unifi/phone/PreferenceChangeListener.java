/*
 * Shared-preference change listener bound to the main activity; its callback leaves the
 * preferences and the activity untouched for every key.
 */
package com.alvavia.unifi.phone;

import android.content.SharedPreferences;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final MainActivity activity;

    PreferenceChangeListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
