/*
 * Closes the ITSP settings activity without saving anything.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class ItspFinishClickListener implements View.OnClickListener
{
    final ItspPreferenceFragment fragment;

    ItspFinishClickListener(ItspPreferenceFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.getActivity().finish();
    }
}
