/*
 * Shows the contacts screen through the call service when tapped.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class InCallEndCallClickListener implements View.OnClickListener
{
    final InCallScreenFragment fragment;

    InCallEndCallClickListener(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.callService.showContacts();
    }
}
