/*
 * Handles a tap on a settings entry by asking InformService to check for updates from the CDN for
 * the hosting activity, with the flag set to true.
 */
package com.alvavia.unifi.phone.fragment;

import android.preference.Preference;

import com.alvavia.unifi.provision.InformService;

class AboutInformClickListener2 implements Preference.OnPreferenceClickListener
{
    final AboutPreferenceFragment fragment;

    AboutInformClickListener2(AboutPreferenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        InformService.checkUpdatesFromCdn(fragment.getActivity(), true);
        // Returning true reports the click as handled.
        return true;
    }
}
