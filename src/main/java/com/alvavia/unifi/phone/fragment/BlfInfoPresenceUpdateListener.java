package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.util.ContactSaveListener;

/**
 * Save-completion listener for the BLF info screen that supplies the fragment's context and
 * handler and only logs when a save finishes. It ignores the saved buddy and the row count.
 */
class BlfInfoPresenceUpdateListener implements ContactSaveListener {
    final BlfInfoFragment fragment;

    BlfInfoPresenceUpdateListener(final BlfInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        return fragment.getContext();
    }

    @Override
    public void onContactSaved(final BlfBuddy contact, final int rows) {
        Log.d("BlfInfoFragment", "mUpdatePresenceListener onUpdateComplete");
    }

    @Override
    public Handler getHandler() {
        return fragment.handler;
    }
}
