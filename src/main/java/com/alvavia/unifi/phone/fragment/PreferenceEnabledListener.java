/*
 * Enables the fragment's handset-app preference exactly when the new Boolean value is false, so
 * checking this preference disables that one. Returns true to keep the change.
 */
package com.alvavia.unifi.phone.fragment;

import android.preference.Preference;

class PreferenceEnabledListener implements Preference.OnPreferenceChangeListener {
    final CallPreferenceFragment fragment;

    PreferenceEnabledListener(CallPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        Boolean enable = (Boolean) o;
        fragment.handsetAppPref.setEnabled(!enable);
        return true;
    }
}
