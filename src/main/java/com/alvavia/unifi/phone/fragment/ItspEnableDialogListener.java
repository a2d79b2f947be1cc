/*
 * Dialog button handler that turns the ITSP feature on. It then unlocks the fields and reloads the
 * profiles.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.DialogInterface;

class ItspEnableDialogListener implements DialogInterface.OnClickListener
{
    final ItspPreferenceFragment fragment;

    ItspEnableDialogListener(ItspPreferenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The guard makes this a no-op when the feature is already on.
        if (!fragment.itspSession.isItspFeatureEnabled()) {
            fragment.itspSession.enableItspFeature(true);
            // Make all fields editable
            fragment.setFieldsEnabled(true);
            // The reload comes after enabling, so profiles load under the new state.
            fragment.itspSession.reloadProfiles();
        }
    }
}
