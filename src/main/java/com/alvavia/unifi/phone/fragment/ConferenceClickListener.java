/*
 * Opens the conference manager through the call service when the view is tapped.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class ConferenceClickListener implements View.OnClickListener
{
    final InCallScreenFragment fragment;

    ConferenceClickListener(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.callService.showConferenceManager();
    }
}
