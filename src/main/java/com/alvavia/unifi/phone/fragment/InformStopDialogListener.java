/*
 * Dialog button handler that switches inform off through InformService for the fragment's
 * activity, whatever button index it receives.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.DialogInterface;

import com.alvavia.unifi.provision.InformService;

class InformStopDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        InformService.setInformEnabled(fragment.getActivity(), false);
    }

    final ControllerPreferenceFragment fragment;

    InformStopDialogListener(ControllerPreferenceFragment controllerpreferencefragment)
    {
        fragment = controllerpreferencefragment;
    }
}
