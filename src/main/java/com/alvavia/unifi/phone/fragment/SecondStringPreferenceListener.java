/*
 * Passes the newly chosen String value to the fragment's updateWhitelistSummary and returns true,
 * so the preference stores it.
 */
package com.alvavia.unifi.phone.fragment;

import android.preference.Preference;

class SecondStringPreferenceListener implements Preference.OnPreferenceChangeListener {
    final CallPreferenceFragment fragment;

    SecondStringPreferenceListener(CallPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        String packageName = (String) o;
        fragment.updateWhitelistSummary(packageName);
        return true;
    }
}
