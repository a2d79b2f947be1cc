/*
 * Writes each changed maintenance value into its summary through the fragment's static helper, and
 * always accepts the change.
 */
package com.alvavia.unifi.phone.fragment;

import android.preference.EditTextPreference;
import android.preference.Preference;

class MaintenanceChangeListener implements Preference.OnPreferenceChangeListener
{
    final MaintenancePreferenceFragment fragment;

    MaintenanceChangeListener(MaintenancePreferenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value)
    {
        // Both casts need an EditTextPreference and a String value; any other type throws
        // ClassCastException.
        MaintenancePreferenceFragment.updateSummary((EditTextPreference) preference, (String) value);
        // Returning true lets the preference store the new value.
        return true;
    }
}
