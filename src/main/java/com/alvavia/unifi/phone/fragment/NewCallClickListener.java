package com.alvavia.unifi.phone.fragment;

import android.view.View;

/**
 * Returns to the call screen through the call manager.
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
        fragment.callManager.showCallScreen();
    }
}
