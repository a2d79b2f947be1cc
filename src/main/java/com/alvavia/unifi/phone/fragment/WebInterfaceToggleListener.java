/*
 * Starts or stops WebInterfaceService, using the fragment's activity, whenever its preference
 * changes.
 */
package com.alvavia.unifi.phone.fragment;

import android.preference.Preference;

import com.alvavia.unifi.web.WebInterfaceService;

class WebInterfaceToggleListener
    implements android.preference.Preference.OnPreferenceChangeListener
{

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj)
    {
        // The new value must be a Boolean, or the cast fails.
        if (((Boolean)obj).booleanValue())
            WebInterfaceService.start(fragment.getActivity());
        else
            WebInterfaceService.stop(fragment.getActivity());
        // True lets the preference keep the new value.
        return true;
    }

    final ControllerPreferenceFragment fragment;

    WebInterfaceToggleListener(ControllerPreferenceFragment controllerpreferencefragment)
    {
        fragment = controllerpreferencefragment;
    }
}
