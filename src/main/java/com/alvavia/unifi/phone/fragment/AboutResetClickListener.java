/*
 * Handles a reset tap in the settings screen. It marks a forced redirect with InformService, asks
 * the SettingsActivity to finish, and then finishes the activity.
 */
package com.alvavia.unifi.phone.fragment;

import android.preference.Preference;

import com.alvavia.unifi.phone.SettingsActivity;
import com.alvavia.unifi.provision.InformService;

class AboutResetClickListener implements Preference.OnPreferenceClickListener
{
    final AboutPreferenceFragment fragment;

    AboutResetClickListener(AboutPreferenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // The redirect is stored before the activity is torn down, because the later calls end the
        // screen that supplies the context.
        InformService.setForcedRedirect(fragment.getActivity());
        ((SettingsActivity) fragment.getActivity()).requestFinish();
        fragment.getActivity().finish();
        return true;
    }
}
