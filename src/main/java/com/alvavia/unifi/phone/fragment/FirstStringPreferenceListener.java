/*
 * Passes a changed preference's new String value to the fragment's setIncomingAction and returns
 * true, so the preference keeps the new value.
 */
package com.alvavia.unifi.phone.fragment;

import android.preference.Preference;

class FirstStringPreferenceListener implements Preference.OnPreferenceChangeListener {
    final CallPreferenceFragment fragment;

    FirstStringPreferenceListener(CallPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        String packageName = (String) o;
        fragment.setIncomingAction(packageName);
        return true;
    }
}
