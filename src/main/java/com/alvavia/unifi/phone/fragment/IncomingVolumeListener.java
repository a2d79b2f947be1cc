/*
 * Counter callback for the incoming-call screen. Each count is passed to
 * updateMissedCallNotification as its second argument, with 0 as the first.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.util.CountCallback;

class IncomingVolumeListener implements CountCallback
{
    final IncomingCallFragment fragment;

    IncomingVolumeListener(IncomingCallFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public Context getContext()
    {
        return fragment.getActivity();
    }

    @Override
    public void onCount(int volume)
    {
        fragment.callController.updateMissedCallNotification(0, volume);
    }

    @Override
    public Handler getHandler()
    {
        // Gives the counter the fragment's UI handler.
        return fragment.uiHandler;
    }
}
