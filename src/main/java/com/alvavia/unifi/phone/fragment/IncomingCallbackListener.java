/*
 * Receives the contact lookup result for an incoming call. It plays the matching ringtone if the
 * fragment is visible, caches presence, and fills in the caller name, SIP host and number
 * visibility. It then starts loading the caller photo. It gives the lookup the fragment's activity
 * and UI handler.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.alvavia.sip.ISipCallGroupInfo;
import com.alvavia.unifi.contacts.AlertInfo;
import com.alvavia.unifi.presence.CallPresenceHelper;
import com.alvavia.unifi.util.ContactLookupListener;

class IncomingCallbackListener implements ContactLookupListener
{
    final IncomingCallFragment fragment;

    IncomingCallbackListener(IncomingCallFragment fragment)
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
        // The ringtone from the alert info plays only while the fragment is shown.
        if (!fragment.isHidden()) {
            fragment.ring(alertInfo);
        }
        // Presence is cached before the name lookups below run.
        CallPresenceHelper.cachePresence(number, alertInfo);
        ISipCallGroupInfo groupInfo = null;
        try {
            // A failed group lookup leaves groupInfo null, and the name helpers below then get
            // null.
            groupInfo = fragment.call.getCallGroup();
        } catch (Exception e) {
        }
        fragment.nameText.setText(CallPresenceHelper.getPrimaryNameDisplay(fragment.callController.getSipManager(),
                groupInfo, fragment.call,
                fragment.callController.isPAssertedInfoShown()));
        fragment.sipRealmText.setText(CallPresenceHelper.getHost(
                                              fragment.callController.getSipManager(), fragment.call));
        // The number line appears only when the display name differs from the number, so a raw
        // number is not shown twice.
        fragment.numberText.setVisibility(
                CallPresenceHelper.isNameChanged(fragment.callController.getSipManager(),
                        groupInfo, fragment.call) ?
                        View.VISIBLE : View.GONE);
        // The photo is loaded last; its result comes back through IncomingPhotoCallback.
        fragment.loadCallerPhoto(alertInfo);
    }

    @Override
    public Handler getHandler()
    {
        return fragment.uiHandler;
    }
}
