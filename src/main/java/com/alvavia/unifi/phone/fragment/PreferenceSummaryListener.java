/*
 * Sets the handset-app preference's summary to the fragment's label for the newly chosen package
 * name, and returns true so the new value is stored.
 */
package com.alvavia.unifi.phone.fragment;

import android.preference.Preference;

class PreferenceSummaryListener implements Preference.OnPreferenceChangeListener {
    final CallPreferenceFragment fragment;

    PreferenceSummaryListener(CallPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        String packageName = (String) o;
        fragment.handsetAppPref.setSummary(fragment.labelFor(packageName));
        return true;
    }
}
