package com.alvavia.unifi.phone.fragment;

import android.view.View;

/**
 * Starts a new call through the call manager.
 */
class NewCallClickListener implements View.OnClickListener
{
    final NewCallFragment fragment;

    NewCallClickListener(NewCallFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.callManager.startNewCall();
    }
}
