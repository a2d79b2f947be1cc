/*
 * Shows a confirmation dialog on the about screen's activity when the preference is clicked. OK
 * hands the choice to an InformDialogClickListener built with this listener, and Cancel only
 * closes the dialog.
 */
package com.alvavia.unifi.phone.fragment;

import android.app.AlertDialog;
import android.preference.Preference;

import com.alvavia.uvp.R;

class AboutClearDataListener
        implements Preference.OnPreferenceClickListener
{
    final AboutPreferenceFragment aboutFragment;

    AboutClearDataListener(AboutPreferenceFragment fragment)
    {
        aboutFragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(aboutFragment.getActivity());
        dialogBuilder.setMessage(R.string.dialog_message_clear_data);
        dialogBuilder.setPositiveButton(android.R.string.ok, new InformDialogClickListener(this));
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.show();
        // Returning true reports that this listener handled the click.
        return true;
    }
}
