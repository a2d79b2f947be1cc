/*
 * Routes each edit of the controller URL text preference to the fragment's setInformUrl, passing
 * it the preference and the new value as a String.
 */
package com.alvavia.unifi.phone.fragment;

import android.preference.EditTextPreference;
import android.preference.Preference;

class ControllerPreferenceChangeListener
    implements android.preference.Preference.OnPreferenceChangeListener
{

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj)
    {
        // Returning true lets the preference store the new value as well.
        fragment.setInformUrl((EditTextPreference)preference, (String)obj);
        return true;
    }

    final ControllerPreferenceFragment fragment;

    ControllerPreferenceChangeListener(ControllerPreferenceFragment controllerpreferencefragment)
    {
        fragment = controllerpreferencefragment;
    }
}
