package com.alvavia.unifi.phone.fragment;

import android.preference.Preference;

/**
 * Mirrors changed ITSP values into their summaries, passwords masked, and always accepts the change.
 */
class ItspSummaryChangeListener implements Preference.OnPreferenceChangeListener
{
    final ItspPreferenceFragment fragment;

    ItspSummaryChangeListener(ItspPreferenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // Copy new values to the summaries
        if (preference == fragment.acsUrlPreference) {
            // Each value is cast to String, so a non-String value here throws.
            fragment.acsUrlPreference.setSummary((String) newValue);
        } else if (preference == fragment.acsUsernamePreference) {
            fragment.acsUsernamePreference.setSummary((String) newValue);
        } else if (preference == fragment.acsPasswordPreference) {
            // Password values are masked, as when the fields are loaded.
            fragment.updateSummary(fragment.acsPasswordPreference, (String) newValue);
        } else if (preference == fragment.periodicInformPreference) {
            // No summary is updated for this preference
        } else if (preference == fragment.periodicIntervalPreference) {
            fragment.periodicIntervalPreference.setSummary((String) newValue);
        } else if (preference == fragment.connectionRequestUsernamePreference) {
            fragment.connectionRequestUsernamePreference.setSummary((String) newValue);
        } else if (preference == fragment.connectionRequestPasswordPreference) {
            fragment.updateSummary(fragment.connectionRequestPasswordPreference, (String) newValue);
        }
        // Returning true lets the preference store the new value.
        return true;
    }
}
