/*
 * Turns a tap on the About preference into an InformService CDN check, using the activity of the
 * About fragment the listener was built with.
 */
package com.alvavia.unifi.phone.fragment;

import android.preference.Preference;

import com.alvavia.unifi.provision.InformService;

/**
 * Asks InformService for an update check when the preference is tapped.
 */
class AboutInformClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // The fragment is read at click time, so the call uses whatever activity it is attached to
        // at that moment.
        InformService.checkUpdatesFromCdn(fragment.getActivity(), false);
        // Returning true marks the click as handled.
        return true;
    }

    final AboutPreferenceFragment fragment;

    AboutInformClickListener(AboutPreferenceFragment aboutpreferencefragment)
    {
        fragment = aboutpreferencefragment;
    }
}
