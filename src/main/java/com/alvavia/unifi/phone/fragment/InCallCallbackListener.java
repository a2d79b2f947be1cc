/*
 * Receives contact lookup results for the in-call screen. It caches presence for the number,
 * refreshes all call photos, then loads the URL photo for the slot given by the handler object. It
 * gives the lookup the fragment's activity and handler.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.contacts.AlertInfo;
import com.alvavia.unifi.presence.CallPresenceHelper;
import com.alvavia.unifi.util.ContactLookupListener;

class InCallCallbackListener implements ContactLookupListener
{
    final InCallScreenFragment fragment;

    InCallCallbackListener(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public Context getContext()
    {
        return fragment.getActivity();
    }

    @Override
    public void onLookupResult(String number, AlertInfo alertInfo, Object handlerObject)
    {
        // Presence is cached before refreshCallPhotos runs, so the refresh can read the new
        // result.
        CallPresenceHelper.cachePresence(number, alertInfo);
        fragment.refreshCallPhotos();
        // The handler object must be an Integer slot index; any other type throws
        // ClassCastException.
        int slot = ((Integer) handlerObject).intValue();
        fragment.loadUrlPhoto(alertInfo, slot);
    }

    @Override
    public Handler getHandler()
    {
        return fragment.handler;
    }
}
