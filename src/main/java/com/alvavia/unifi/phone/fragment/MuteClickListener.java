/*
 * Opens the add-call screen through the call service when tapped.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class MuteClickListener implements View.OnClickListener
{
    final InCallScreenFragment fragment;

    MuteClickListener(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.callService.showAddCall();
    }
}
