/*
 * Dialog button handler that turns inform on through InformService for the fragment's activity.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.DialogInterface;

import com.alvavia.unifi.provision.InformService;

class InformEnableDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // informEnabling is set before updateInformStatus runs, so the refresh sees the enabling
        // state. The two zeros take the place of the next time and the error code.
        fragment.informEnabling = true;
        fragment.updateInformStatus(0L, 0);
        InformService.setInformEnabled(fragment.getActivity(), true);
    }

    final ControllerPreferenceFragment fragment;

    InformEnableDialogListener(ControllerPreferenceFragment controllerpreferencefragment)
    {
        fragment = controllerpreferencefragment;
    }
}
