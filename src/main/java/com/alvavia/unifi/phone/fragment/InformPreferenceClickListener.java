/*
 * On a tap, builds a dialog from the fragment's inform fields. While inform is inactive it offers
 * an enable button, and while inform is active it shows the current status with a disable button.
 */
package com.alvavia.unifi.phone.fragment;

import android.app.AlertDialog;
import android.preference.Preference;

import com.alvavia.uvp.R;

class InformPreferenceClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        // When inactive, the title depends on informEnabling, but both branches put the fragment's
        // negativeClickListener on the enable button.
        if (!fragment.informActive)
        {
            if (fragment.informEnabling)
            {
                builder.setTitle(R.string.settings_title_inform_enabling);
                builder.setPositiveButton(R.string.button_enable_inform, fragment.negativeClickListener);
            } else
            {
                builder.setTitle(R.string.settings_title_inform_disabled);
                builder.setPositiveButton(R.string.button_enable_inform, fragment.negativeClickListener);
            }
        } else
        {
            // State 2 shows the managed message in place of the stored informAddress. The title is
            // informUrl in both cases.
            if (2 == fragment.informState)
            {
                builder.setTitle(fragment.informUrl);
                builder.setMessage(R.string.settings_title_inform_managed);
            } else
            {
                builder.setTitle(fragment.informUrl);
                builder.setMessage(fragment.informAddress);
            }
            // The disable button uses the fragment's positiveClickListener.
            builder.setPositiveButton(R.string.button_disable_inform, fragment.positiveClickListener);
        }
        builder.show();
        // The click is consumed.
        return true;
    }

    final ControllerPreferenceFragment fragment;

    InformPreferenceClickListener(ControllerPreferenceFragment controllerpreferencefragment)
    {
        fragment = controllerpreferencefragment;
    }
}
