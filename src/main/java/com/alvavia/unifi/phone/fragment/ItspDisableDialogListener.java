/*
 * Dialog button handler that turns the ITSP feature off. It then locks the fields and reloads the
 * profiles.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.DialogInterface;

class ItspDisableDialogListener implements DialogInterface.OnClickListener
{
    final ItspPreferenceFragment fragment;

    ItspDisableDialogListener(ItspPreferenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The guard makes a repeat tap do nothing when the feature is already off.
        if (true == fragment.itspSession.isItspFeatureEnabled()) {
            fragment.itspSession.enableItspFeature(false);
            // Make all fields non-editable
            fragment.setFieldsEnabled(false);
            // Profiles are reloaded after the flag changes, so they load under the new setting.
            fragment.itspSession.reloadProfiles();
        }
    }
}
