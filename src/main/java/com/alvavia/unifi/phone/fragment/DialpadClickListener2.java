/*
 * Opens the call info from the dialpad button, passing false to onInfoTapped.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class DialpadClickListener2 implements View.OnClickListener
{
    final InCallScreenFragment fragment;

    DialpadClickListener2(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.onInfoTapped(false);
    }
}
