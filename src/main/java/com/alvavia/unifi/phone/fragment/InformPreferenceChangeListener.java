/*
 * Shared-preference listener that makes InformService reload its inform URLs after a change.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.SharedPreferences;

import com.alvavia.unifi.provision.InformService;

class InformPreferenceChangeListener
    implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s)
    {
        // The changed key is ignored, so a change to any key in the watched preferences triggers a
        // reload.
        InformService.reloadInformUrls(fragment.getActivity());
    }

    final ControllerPreferenceFragment fragment;

    InformPreferenceChangeListener(ControllerPreferenceFragment controllerpreferencefragment)
    {
        fragment = controllerpreferencefragment;
    }
}
