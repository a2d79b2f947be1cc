/*
 * Saves the ITSP settings and then closes the activity.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class ItspSaveFinishClickListener implements View.OnClickListener
{
    final ItspPreferenceFragment fragment;

    ItspSaveFinishClickListener(ItspPreferenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // Saving must come before finish, which tears the screen down.
        fragment.saveSettings();
        fragment.getActivity().finish();
    }
}
